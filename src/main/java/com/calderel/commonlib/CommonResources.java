/*
 * Gathers the common library's generated resource ids into four nested holder classes, one each
 * for view ids, layouts, drawables and strings, so app wall code and its tests name resources
 * through one place. Each constant only copies the matching R field, so adding or renaming a
 * resource means changing it here too.
 */
package com.calderel.commonlib;

/**
 * Resource ids that the common library's screens use.
 */
public abstract class CommonResources {

    /**
     * list_apps is the list the app wall screen shows; the other three are the views in each row
     * that AppWallAdapter.getView fills.
     */
    public static final class IdResources {
        public static final int list_apps = R.id.list_apps;
        public static final int app_icon = R.id.app_icon;
        public static final int app_title = R.id.app_title;
        public static final int app_description = R.id.app_description;
    }

    /**
     * AppWallAdapter inflates common_app_wall_item when it has no row to reuse.
     */
    public static final class LayoutResources {
        public static final int common_app_wall_list = R.layout.common_app_wall_list;
        public static final int common_app_wall_item = R.layout.common_app_wall_item;
    }

    /**
     * One logo for each of the five apps on the wall, in the same order as their strings below.
     */
    public static final class DrawableResources {
        public static final int common_logo_callblocker = R.drawable.common_logo_callblocker;
        public static final int common_logo_applock = R.drawable.common_logo_applock;
        public static final int common_logo_eyeprotection = R.drawable.common_logo_eyeprotection;
        public static final int common_logo_screenshot = R.drawable.common_logo_screenshot;
        public static final int common_logo_callrecorder = R.drawable.common_logo_callrecorder;
    }

    /**
     * A name and a description for each app, in pairs.
     */
    public static final class StringResources {
        public static final int common_appwall_call_blocker = R.string.common_appwall_call_blocker;
        public static final int common_appwall_call_blocker_description = R.string.common_appwall_call_blocker_description;
        public static final int common_appwall_app_lock = R.string.common_appwall_app_lock;
        public static final int common_appwall_applock_description = R.string.common_appwall_applock_description;
        public static final int common_appwall_eye_protection = R.string.common_appwall_eye_protection;
        public static final int common_appwall_eye_protection_description = R.string.common_appwall_eye_protection_description;
        public static final int common_appwall_screenshot = R.string.common_appwall_screenshot;
        public static final int common_appwall_screenshot_description = R.string.common_appwall_screenshot_description;
        public static final int common_appwall_call_recorder = R.string.common_appwall_call_recorder;
        public static final int common_appwall_call_recorder_description = R.string.common_appwall_call_recorder_description;
    }
}

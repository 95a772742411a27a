/*
 * Keeps the app wall flags in one private shared preferences file. load copies the five hide flags
 * into the public static fields, which stay false until load runs and don't follow later writes to
 * the file until it runs again. setStarted and setVisible write two other keys straight to the
 * file.
 */
package com.calderel.commonlib.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App wall settings in the private "app_wall_preference" file.
 */
public abstract class AppWallSettings {
    /**
     * The tests open this file name directly, so it has to match them.
     */
    private static final String PREFERENCES = "app_wall_preference";

    public static boolean hideCallBlocker = false;
    public static boolean hideAppLock = false;
    public static boolean hideEyeProtection = false;
    public static boolean hideScreenshot = false;
    public static boolean hideCallRecorder = false;

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void load(Context context) {
        // Nothing is hidden when never set
        SharedPreferences preferences = getPreferences(context);
        hideCallBlocker = preferences.getBoolean("Hide_Call_Blocker", false);
        hideAppLock = preferences.getBoolean("Hide_App_Lock", false);
        hideEyeProtection = preferences.getBoolean("Hide_Eye_Protection", false);
        hideScreenshot = preferences.getBoolean("Hide_Screenshot", false);
        hideCallRecorder = preferences.getBoolean("Hide_Call_Recorder", false);
    }

    public static void setStarted(Context context, boolean started) {
        // commit writes on the calling thread before returning.
        getPreferences(context).edit().putBoolean("App_Wall_Started", started).commit();
    }

    public static void setVisible(Context context, boolean visible) {
        getPreferences(context).edit().putBoolean("App_Wall_Visible", visible).commit();
    }
}

/*
 * Shows a list of promoted apps, each of which opens its store page when tapped. onCreate inflates
 * the layout, then loadAppItems reads AppWallSettings, adds one entry for each app whose hide flag
 * is off, binds the entries through an AppWallAdapter and registers the activity as the click
 * listener. The appItems list is shared by the adapter and onItemClick. onDestroy releases the
 * adapter and empties the list, and onItemClick skips taps once the list is null.
 */
package com.calderel.commonlib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calderel.commonlib.CommonResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用墙主界面
 */
public class AppWallListActivity extends Activity implements
        AdapterView.OnItemClickListener, AppWallAdapter.AppWallAdapterListener {
    private List<AppWallItem> appItems;

    private ListView listView;

    private AppWallAdapter adapter = null;

    /**
     * Must run after setContentView, because findViewById looks up list_apps in the inflated
     * layout and would otherwise return null. The order of the five blocks below fixes the order
     * of the list.
     */
    private void loadAppItems() {


        listView = findViewById(CommonResources.IdResources.list_apps);

        appItems = new ArrayList<AppWallItem>();

        // Runs before the static hide flags below are read, so they reflect whatever this call
        // sets.
        AppWallSettings.load(this);

        // add call blocker app item
        if (!AppWallSettings.hideCallBlocker) {
            // Each entry holds a logo, a title, a description and a market URI built from a
            // package id. For example, if the call blocker and screenshot are hidden, the list is
            // app lock, eye protection and call recorder at indices 0, 1 and 2.
            AppWallItem item = new AppWallItem(
                    CommonResources.DrawableResources.common_logo_callblocker,
                    getString(CommonResources.StringResources.common_appwall_call_blocker),
                    getString(CommonResources.StringResources.common_appwall_call_blocker_description),
                    "market://details?id=" + "com.example.callblocker");
            appItems.add(item);
        }

        if (!AppWallSettings.hideAppLock) {
            AppWallItem item = new AppWallItem(
                    CommonResources.DrawableResources.common_logo_applock,
                    getString(CommonResources.StringResources.common_appwall_app_lock),
                    getString(CommonResources.StringResources.common_appwall_applock_description),
                    "market://details?id=" + "com.example.applockpro");
            appItems.add(item);

        }

        if (!AppWallSettings.hideEyeProtection) {
            AppWallItem item = new AppWallItem(
                    CommonResources.DrawableResources.common_logo_eyeprotection,
                    getString(CommonResources.StringResources.common_appwall_eye_protection),
                    getString(CommonResources.StringResources.common_appwall_eye_protection_description),
                    "market://details?id=" + "com.example.eyeprotection");
            appItems.add(item);

        }

        if (!AppWallSettings.hideScreenshot) {
            AppWallItem item = new AppWallItem(
                    CommonResources.DrawableResources.common_logo_screenshot,
                    getString(CommonResources.StringResources.common_appwall_screenshot),
                    getString(CommonResources.StringResources.common_appwall_screenshot_description),
                    "market://details?id=" + "com.example.screenshot");
            appItems.add(item);
        }

        if (!AppWallSettings.hideCallRecorder) {
            AppWallItem item = new AppWallItem(
                    CommonResources.DrawableResources.common_logo_callrecorder,
                    getString(CommonResources.StringResources.common_appwall_call_recorder),
                    getString(CommonResources.StringResources.common_appwall_call_recorder_description),
                    "market://details?id=" + "com.example.crpro");
            appItems.add(item);

        }
        // The activity is passed twice, as the context and as the AppWallAdapterListener it
        // implements; the adapter receives the same list object that onItemClick indexes.
        adapter = new AppWallAdapter(this, this, appItems);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(this);

        // reset app wall started status
        AppWallSettings.setStarted(this, false);

        // reset app wall visible status
        AppWallSettings.setVisible(this, false);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(CommonResources.LayoutResources.common_app_wall_list);

        loadAppItems();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Returns null for every id, so no managed dialog is ever created.
        return null;
    }

    @Override
    protected void onDestroy() {
        // The null checks and resets let onDestroy run even if loadAppItems never completed.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        if (appItems != null) {
            appItems.clear();
            appItems = null;
        }

        listView = null;

        super.onDestroy();
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int index,
                            long id) {
        if (appItems != null) {
            // The index is used directly as a position in appItems; in the example above, a tap at
            // index 1 opens the eye protection page.
            AppWallItem item = appItems.get(index);

            // Each URL is a market: URI; with no installed app that handles it the tap does nothing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
            } catch (ActivityNotFoundException e) {}
        }
    }

    @Override
    protected void onResume() {
        // The list is built only in onCreate, so settings changed later are not shown until the
        // activity is recreated.
        super.onResume();
    }
}

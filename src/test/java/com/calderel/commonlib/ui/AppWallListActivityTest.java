/*
 * Drives the app wall screen under Robolectric and checks which rows reach the list and what a tap
 * starts. Tests seed the same private preferences file that AppWallSettings reads before building
 * the activity, so the hide, started and visible flags are in place when the screen opens. Rows
 * are read through the common view ids. Taps go through performItemClick, so the screen's item
 * click listener runs and the started intent can be taken from the shadow activity.
 */
package com.calderel.commonlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.commonlib.CommonResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppWallListActivityTest {
    /**
     * Robolectric gives each test a fresh application, so values written in one test don't carry
     * into the next.
     */
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("app_wall_preference", Context.MODE_PRIVATE);

    private static String rowText(ListView list, int row, int id) {
        // getChildAt returns null for a row that is not laid out, so this only reads visible rows.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static Intent tap(AppWallListActivity activity, ListView list, int row) {
        // Position and id are both the row index, as the adapter's ids are positions; the result
        // is null if the tap started nothing.
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsFiveAppsAndTapOpensMarketPage() {
        AppWallListActivity activity = Robolectric.setupActivity(AppWallListActivity.class);
        ListView list = activity.findViewById(CommonResources.IdResources.list_apps);

        assertEquals(5, list.getChildCount());
        String[] titles = {"Call Blocker", "App Lock", "Eye Protection", "Screenshot", "Call Recorder"};
        for (int row = 0; row < titles.length; row++) {
            assertEquals(titles[row], rowText(list, row, CommonResources.IdResources.app_title));
        }
        assertEquals("Records your phone calls.", rowText(list, 4, CommonResources.IdResources.app_description));

        Intent intent = tap(activity, list, 4);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.crpro", intent.getDataString());
    }

    @Test
    public void hiddenAppDropsItsRowAndLaterRowsKeepTheirApps() {
        preferences.edit().putBoolean("Hide_App_Lock", true).commit();
        AppWallListActivity activity = Robolectric.setupActivity(AppWallListActivity.class);
        ListView list = activity.findViewById(CommonResources.IdResources.list_apps);

        assertEquals(4, list.getChildCount());
        // With App Lock gone, index 1 must map to Eye Protection's item in the filtered list, not
        // to the second app of the full list.
        assertEquals("Eye Protection", rowText(list, 1, CommonResources.IdResources.app_title));
        assertEquals("market://details?id=com.example.eyeprotection", tap(activity, list, 1).getDataString());
    }

    @Test
    public void openingResetsStartedAndVisible() {
        preferences.edit().putBoolean("App_Wall_Started", true).putBoolean("App_Wall_Visible", true).commit();
        Robolectric.setupActivity(AppWallListActivity.class);

        // The default true makes the check fail if the key is missing, not only if it stays true.
        assertFalse(preferences.getBoolean("App_Wall_Started", true));
        assertFalse(preferences.getBoolean("App_Wall_Visible", true));
    }

    @Test
    public void tapAfterDestroyStartsNothing() {
        ActivityController<AppWallListActivity> controller = Robolectric.buildActivity(AppWallListActivity.class).setup();
        ListView list = controller.get().findViewById(CommonResources.IdResources.list_apps);
        controller.pause().stop().destroy();

        list.performItemClick(null, 0, 0);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void tapWithNoMarketAppKeepsScreenOpen() {
        // With activity checks on, startActivity throws when nothing resolves the intent, as on a
        // device without a market app; the test passes only if the screen handles that and stays
        // open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppWallListActivity activity = Robolectric.setupActivity(AppWallListActivity.class);
        ListView list = activity.findViewById(CommonResources.IdResources.list_apps);

        tap(activity, list, 0);
        assertFalse(activity.isFinishing());
    }
}

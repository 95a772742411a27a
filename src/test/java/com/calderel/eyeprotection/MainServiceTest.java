/*
 * Runs MainService, the boot-to-alarm path and the overlay and watcher helpers under Robolectric,
 * reading the overlay from the shadow window manager's list of added views. startService builds
 * the service with an apply-settings intent, so preferences stored beforehand are read on that
 * first command, and later startCommand calls re-apply changed ones. The watcher runs on its own
 * thread, so the foreground tests alternate idling the main looper with short real sleeps until
 * the expected overlay count appears or a limit passes.
 */
package com.calderel.eyeprotection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<View> overlayViews() {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Checks for exactly one view first, so a repeated show that added a second view fails here.
     */
    private int overlayColor() {
        assertEquals(1, overlayViews().size());
        return ((ColorDrawable) overlayViews().get(0).getBackground()).getColor();
    }

    private ServiceController<MainService> startService() {
        // create runs onCreate, then start id 1 delivers the command; with no switch value stored
        // the overlay still appears, so an unset switch counts as on.
        return Robolectric.buildService(MainService.class,
                MainService.createIntent(app, MainService.COMMAND_APPLY_SETTINGS)).create().startCommand(0, 1);
    }

    private static ActivityManager.RunningAppProcessInfo process(String packageName, int importance, int processState)
            throws Exception {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packageName, 1, new String[] {packageName});
        info.importance = importance;
        ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState").setInt(info, processState);
        return info;
    }

    private static void idleAndPause() {
        // Idling runs what the watch thread posted to the main looper; the sleep gives that thread
        // real time to run.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {}
    }

    private void screenOffAndOn() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The fresh watch thread polls at once
        for (int i = 0; i < 20; i++) {
            idleAndPause();
        }
    }

    private void waitForOverlayViews(int count) {
        // The watcher polls once a second; give it up to ten
        for (int i = 0; i < 200 && overlayViews().size() != count; i++) {
            idleAndPause();
        }
        // Reached early once the count matches, or after the last round with whatever count is
        // left.
        assertEquals(count, overlayViews().size());
    }

    @Test
    public void bootSetsAlarmThatStartsMainServiceWithApplySettings() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The receiver runs on the main looper, so the broadcast is handled only once the looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm lies in the future, so it was set with a delay rather than for now.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        alarms.fireAlarm(alarm);

        // Robolectric records the started service instead of running it, so only the intent is
        // checked.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, MainService.class), started.getComponent());
        assertEquals(MainService.COMMAND_APPLY_SETTINGS, started.getIntExtra("command", 0));
    }

    @Test
    public void applySettingsShowsOverlayInStoredColourInForeground() {
        FilterPrefs.setFilterPercent(app, 95);
        FilterPrefs.setFilterColor(app, 4);
        ServiceController<MainService> service = startService();
        // Above 90 the percent is clamped to the darkest shade of the palette
        assertEquals(Color.argb(200, 0, 0, 0), overlayColor());

        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Eye Protection", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // New values and a second command: the same overlay must be recoloured in place, as
        // overlayColor still demands exactly one view.
        FilterPrefs.setFilterPercent(app, 45);
        FilterPrefs.setFilterColor(app, 1);
        service.startCommand(0, 2);
        assertEquals(Color.argb(90, 90, 0, 0), overlayColor());

        service.destroy();
        // destroy runs onDestroy, which must remove the overlay.
        assertEquals(0, overlayViews().size());
    }

    @Test
    public void switchOffRemovesOverlayAndStopsService() {
        ServiceController<MainService> service = startService();
        assertEquals(1, overlayViews().size());

        FilterPrefs.setSwitchState(app, false);
        // This second command takes the switch-off branch.
        service.startCommand(0, 2);
        assertEquals(0, overlayViews().size());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    @Test
    public void installerInFrontTakesOverlayOffUntilItLeaves() throws Exception {
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo launcher = process("com.android.launcher", ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 2);
        shadowOf(activityManager).setProcesses(Arrays.asList(
                process(AppForegroundWatcher.installerPackage, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 2), launcher));

        ServiceController<MainService> service = startService();
        waitForOverlayViews(0);
        // The new thread after screen on reports the installer again while the overlay is off
        screenOffAndOn();
        assertEquals(0, overlayViews().size());

        // Only the process state changes while importance stays at foreground, so the overlay
        // coming back shows the watcher goes by process state.
        shadowOf(activityManager).setProcesses(Arrays.asList(
                process(AppForegroundWatcher.installerPackage, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 4), launcher));
        waitForOverlayViews(1);
        service.destroy();
    }

    @Test
    public void releaseTakesOverlayOffAndDropsLateCallbacks() {
        FilterOverlay overlay = new FilterOverlay(app);
        overlay.show();
        // release must remove an overlay that is on screen.
        overlay.release();
        assertEquals(0, overlayViews().size());

        AppForegroundWatcher watcher = new AppForegroundWatcher(app, new AppForegroundWatcher.Listener() {
            public void onForeground() {}
            public void onBackground() {}
        });
        // As the watch thread may post while stop() runs, before release
        new Handler(Looper.getMainLooper()).post(watcher.foregroundRunnable);
        watcher.release();
        // Idling runs the posted runnable after release; the test passes only if that throws
        // nothing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Plays one app start end to end under Robolectric and prints what each step yields instead of
 * asserting. The steps are the boot broadcast, the alarm it sets, the service that alarm starts,
 * the overlay colour and notification title, then the app wall rows and what a tap starts. Nothing
 * is checked, so it fails only when a step throws.
 */
package com.calderel.eyeprotection;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calderel.commonlib.CommonResources;
import com.calderel.commonlib.ui.AppWallListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Starts the app on Robolectric as Android would and prints what reaches the screen:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();

        // Android delivers the boot broadcast; MhmReceiver sets an alarm
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling lets the main looper deliver the broadcast before the alarm is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The alarm goes off and starts MainService with its intent
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Firing only records the started intent, so the service is built from that same intent.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        ServiceController<MainService> service = Robolectric.buildService(MainService.class, serviceIntent)
                .create().startCommand(0, 1);

        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            // %08X prints the ARGB colour as eight hex digits, alpha first.
            System.out.printf("overlay colour: #%08X%n", ((ColorDrawable) view.getBackground()).getColor());
        }
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        // Destroying the service takes its overlay off before the app wall opens.
        service.destroy();

        // The app wall screen
        AppWallListActivity activity = Robolectric.setupActivity(AppWallListActivity.class);
        ListView list = activity.findViewById(CommonResources.IdResources.list_apps);
        // Fresh preferences hide nothing, so all five apps are listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("app wall row " + i + ": "
                    + ((TextView) row.findViewById(CommonResources.IdResources.app_title)).getText() + " - "
                    + ((TextView) row.findViewById(CommonResources.IdResources.app_description)).getText());
        }
        // Row 2 is Eye Protection when nothing is hidden; its market URI is printed.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // getNextStartedActivity returns null when the tap started nothing.
        System.out.println("tap on row 2 starts: " + shadowOf(activity).getNextStartedActivity().getData());
    }
}

/*
 * Wraps a service intent in a PendingIntent and sets one RTC_WAKEUP alarm three seconds from now
 * that starts it.
 */
package com.calderel.eyeprotection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service intent from a one-shot alarm.
 */
public abstract class AlarmHelper {

    private static final long START_DELAY_MILLIS = 3 * 1000L;

    public static void schedule(Context context, Intent intent) {
        // The same levels as ServiceStarter start the service in the foreground
        PendingIntent pendingIntent;
        // API levels 26 to 30 get a foreground-service start; all others get a plain service
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Request code 0 is used on every call, so an alarm for an equal intent replaces the one
        // set before.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + START_DELAY_MILLIS, pendingIntent);
    }
}

/*
 * Starts a service, choosing the call by platform level: startForegroundService on API 26 through
 * 30, and plain startService below 26 and from 31 on.
 */
package com.calderel.eyeprotection;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

public abstract class ServiceStarter {

    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}

/*
 * Wraps NotificationChannel construction in a static call, passing id, name and importance through
 * unchanged.
 */
package com.calderel.eyeprotection;

import android.app.NotificationChannel;

public abstract class ChannelFactory {

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}

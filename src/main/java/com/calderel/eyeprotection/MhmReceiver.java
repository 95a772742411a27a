package com.calderel.eyeprotection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MhmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Each broadcast that reaches this receiver schedules MainService again through
        // AlarmHelper, passing 1 to createIntent.
        AlarmHelper.schedule(context, MainService.createIntent(context,
                1));
    }
}

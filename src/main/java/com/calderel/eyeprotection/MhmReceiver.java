package com.calderel.eyeprotection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MhmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Each broadcast that reaches this receiver schedules MainService again through
        // AlarmHelper, with the command that applies the stored settings.
        AlarmHelper.schedule(context, MainService.createIntent(context,
                MainService.COMMAND_APPLY_SETTINGS));
    }
}

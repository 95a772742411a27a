/*
 * Runs in the foreground with a low-importance notification and reads the stored switch on each
 * apply-settings command. When the switch is on it shows the overlay, refreshes its colour and
 * starts the foreground watcher; when it is off it removes the overlay, stops the watcher and
 * stops the service. The watcher's callbacks take the overlay off while the watched app is in
 * front and put it back when it leaves. onCreate builds both objects before the first command, and
 * onDestroy releases them.
 */
package com.calderel.eyeprotection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

/**
 * Foreground service that keeps the filter overlay on screen while the stored switch is on.
 */
public class MainService extends Service {
    // Applies the stored filter settings
    public static final int COMMAND_APPLY_SETTINGS = 1;

    private static final String EXTRA_COMMAND = "command";
    private static final String CHANNEL_ID = "filter_service";
    private static final int NOTIFICATION_ID = 1;

    private FilterOverlay filterOverlay = null;
    private AppForegroundWatcher foregroundWatcher = null;

    public static Intent createIntent(Context context, int command) {
        return new Intent(context, MainService.class).putExtra(EXTRA_COMMAND, command);
    }

    /**
     * Runs first in onCreate, so the service is in the foreground before any command is handled;
     * from API 26 the channel must exist before a notification names it.
     */
    private void startInForeground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists adds no second one, so this can run on
            // every create.
            notificationManager.createNotificationChannel(ChannelFactory.createChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        startForeground(NOTIFICATION_ID, builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name)).build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startInForeground();

        filterOverlay = new FilterOverlay(this);
        // The package installer must stay touchable, so the overlay leaves while it is in front
        foregroundWatcher = new AppForegroundWatcher(this, new AppForegroundWatcher.Listener() {
            @Override
            public void onForeground() {
                filterOverlay.setShown(false);
            }

            @Override
            public void onBackground() {
                filterOverlay.setShown(true);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // An intent without the command extra reads as 0 and changes nothing, while the service
        // keeps running.
        if (intent.getIntExtra(EXTRA_COMMAND, 0) == COMMAND_APPLY_SETTINGS) {
            if (FilterPrefs.isSwitchOn(this)) {
                filterOverlay.show();
                // show does nothing when the overlay is already on screen
                filterOverlay.updateColor();
                foregroundWatcher.start();
            } else {
                filterOverlay.hide();
                foregroundWatcher.stop();
                stopSelf();
            }
        }

        // A restarted service gets its last intent again, so the settings are applied again
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // The watcher, whose callbacks act on the overlay, is released first.
        foregroundWatcher.release();
        filterOverlay.release();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

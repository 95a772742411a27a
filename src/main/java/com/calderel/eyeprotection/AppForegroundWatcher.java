/*
 * Polls about once a second on a background thread for the package in the foreground, and tells a
 * Listener when the package installer comes to the front and when it leaves. getForegroundPackage
 * answers each poll, startWatchThread runs the loop and posts the listener callbacks to a Handler,
 * and a screen on/off receiver stops the loop when the screen goes off and starts a fresh thread
 * when it comes back on. Call order is constructor, then start, then stop or release; registered
 * keeps start and stop from acting twice.
 */
package com.calderel.eyeprotection;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppForegroundWatcher {
    /**
     * Any foreground package whose name starts with this prefix is reported as installerActivity
     * instead.
     */
    public static String installerPackage = "com.android.packageinstaller";
    /**
     * The watch loop treats a foreground name that contains this string as the installer being in
     * front.
     */
    public static String installerActivity = "com.android.packageinstaller.packageinstalleractivity";

    /**
     * Both methods run on the Handler's thread: onForeground on a poll that sees the installer
     * after one that did not, and onBackground on the reverse change.
     */
    public interface Listener {
        void onForeground();
        void onBackground();
    }

    private Context context = null;
    private Listener listener = null;

    private BroadcastReceiver screenReceiver = null;
    /**
     * Set once start has registered the receiver and started the first thread; start and stop
     * return early on it, and the receiver ignores broadcasts while it is false.
     */
    private boolean registered = false;

    private Handler handler = null;

    /**
     * The thread that owns the loop; an older thread sees this changed or null on its next pass
     * and exits.
     */
    private Thread watchThread = null;
    /**
     * Cleared by stop and by screen-off; volatile, so the watch thread sees the change at its next
     * check.
     */
    private volatile boolean running = false;

    // Listener callbacks are posted to the handler instead of being called from the watch thread;
    // one posted while stop() runs can still arrive after release, when the listener is null
    Runnable foregroundRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onForeground();
            }
        }
    };

    Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onBackground();
            }
        }
    };

    /**
     * Returns the foreground package name, or "" when none is found. When getRunningAppProcesses
     * gives null or at most one process, it reads usage stats for the last 60,000 ms and takes the
     * most recently used package; otherwise it takes the first foreground process whose
     * processState is 2.
     */
    private String getForegroundPackage(ActivityManager am) {
        String packageName = "";

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || processes.size() <= 1) {
            // Fall back to the most recently used package of the last minute
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();

            // The window is now minus 60,000 ms up to now; a null or empty list yields "".
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    time - 60 * 1000L, time);

            if (appList == null) {
                return packageName;
            }

            // Keyed by last-used time, so lastKey is the most recent; entries with the same
            // timestamp overwrite each other, and the later one in the list wins.
            SortedMap<Long, UsageStats> usageStatsTreeMap = new TreeMap<>();
            for (UsageStats usageStats : appList) {
                usageStatsTreeMap.put(usageStats.getLastTimeUsed(), usageStats);
            }

            if (!usageStatsTreeMap.isEmpty()) {
                packageName = usageStatsTreeMap.get(usageStatsTreeMap.lastKey()).getPackageName();
            } else {
                return packageName;
            }

            // This match ignores case, but the one in the other branch does not.
            if (packageName.toLowerCase().startsWith(installerPackage)) {
                packageName = installerActivity;
            }
        } else {
            ActivityManager.RunningAppProcessInfo foregroundInfo = null;

            // processState is read by reflection
            Field processStateField = null;
            // If the lookup fails, the field stays null and getInt throws inside the catch below.
            // state then stays 0, no process matches, and "" is returned.
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {}

            // The list is fetched again, so it may differ from the one size-checked above; an
            // exception thrown here reaches the loop's catch, which skips that poll.
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {

                if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    continue;
                }

                int state = 0;
                try {
                    state = processStateField.getInt(processInfo);
                } catch (Exception e) {}

                if (state != 2) {
                    continue;
                }

                foregroundInfo = processInfo;
                break;
            }

            if (foregroundInfo == null) {
                return packageName;
            }

            String[] pkgNames = foregroundInfo.pkgList;
            if (pkgNames == null || pkgNames.length <= 0) {
                return packageName;
            }

            // Only the first package of the chosen process is reported.
            packageName = pkgNames[0];

            if (packageName.startsWith(installerPackage)) {
                packageName = installerActivity;
            }
        }

        return packageName;
    }

    /**
     * Sets running, then stores a new thread in watchThread, which makes any older thread stop at
     * its next check. Returns false only when Thread.start throws; the thread itself still exits
     * at once if no ActivityManager is available.
     */
    private boolean startWatchThread() {
        running = true;

        watchThread = new Thread() {
            @Override
            public void run() {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (am == null) {
                    return;
                }

                // Each thread keeps its own copy, starting at false. An installer already in front
                // after screen-on therefore fires onForeground again, while a first poll without
                // it fires nothing.
                boolean lastForeground = false;
                while (true) {
                    if (!running || Thread.currentThread() != watchThread) {
                        break;
                    }

                    // An exception during a poll skips only that poll; the loop continues.
                    try {
                        String packageName = getForegroundPackage(am);

                        if (packageName.indexOf(AppForegroundWatcher.installerActivity) >= 0) {
                            if (!lastForeground) {
                                // Removing before posting keeps at most one copy of each callback
                                // queued.
                                handler.removeCallbacks(foregroundRunnable);
                                handler.post(foregroundRunnable);
                            }

                            lastForeground = true;
                        } else {
                            if (lastForeground) {
                                handler.removeCallbacks(backgroundRunnable);
                                handler.post(backgroundRunnable);
                            }

                            lastForeground = false;
                        }
                    } catch (Exception e) {}

                    try {
                        // An interrupt only ends the sleep early; the loop goes on.
                        Thread.sleep(1000);
                    } catch (Exception e) {}
                }
            }
        };

        try {
            watchThread.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls stop while the context is still set, so the receiver can be unregistered, and then
     * drops the context, listener and handler.
     */
    public void release() {
        stop();

        handler = null;
        backgroundRunnable = null;
        foregroundRunnable = null;
        listener = null;
        context = null;
    }

    /**
     * Returns true at once when already registered. Otherwise it registers for screen on and off,
     * starts the first watch thread, and returns whether that thread started.
     */
    public boolean start() {
        if (registered) {
            return true;
        }

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);

        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!registered) {
                    return;
                }

                String action = intent.getAction();
                if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                    // The current thread exits at its next check, within about one 1,000 ms sleep.
                    running = false;
                    watchThread = null;
                } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                    // If the old thread is still sleeping, replacing watchThread makes it exit, so
                    // only the new one keeps polling.
                    startWatchThread();
                }
            }
        };
        context.registerReceiver(screenReceiver, intentFilter);

        registered = startWatchThread();
        return registered;
    }

    public void stop() {
        if (!registered) {
            return;
        }

        // Drops pending callbacks; the watch thread may still post one before running is cleared.
        handler.removeCallbacks(foregroundRunnable);
        handler.removeCallbacks(backgroundRunnable);

        // Once unregistered, the receiver gets no more screen broadcasts, so nothing can start a
        // new thread after stop.
        context.unregisterReceiver(screenReceiver);
        screenReceiver = null;

        // Clearing both fields makes the running thread leave its loop at its next check.
        watchThread = null;
        running = false;

        registered = false;
    }

    /**
     * Handler() binds to the calling thread's Looper, so construction needs a thread that has one;
     * the listener callbacks then run on that thread.
     */
    public AppForegroundWatcher(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        handler = new Handler();
    }
}

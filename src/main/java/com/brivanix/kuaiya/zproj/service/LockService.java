/*
 * Keeps the lock screen over locked apps from a 500 ms polling loop. onCreate registers the
 * receiver and posts poll; each pass of checkForeground reads the front app, ages the entries in
 * unlockedApps through relockAppsAway, and opens GestureUnlockActivity only when the front package
 * differs from lastPackage. The receiver and the Handler both run on the main thread, so
 * unlockedApps and lastPackage are never touched by two threads at once.
 */
package com.brivanix.kuaiya.zproj.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.bean.LockAutoTime;
import com.brivanix.kuaiya.zproj.module.lock.GestureUnlockActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Watches which app comes to the front (usage events, polled on a Handler) and opens
 * GestureUnlockActivity over a locked one, once each time it comes to the front. An app unlocked
 * there ("finish_unlock_this_app", which names it) is locked again once it has been away from the
 * front longer than the auto-lock time chosen in the settings, or when the screen turns off while
 * "lock_auto_screen" is on. The lock screen in front doesn't count as leaving.
 */
public class LockService extends Service {
    private static final long POLL_INTERVAL = 500;
    /**
     * The first query looks back one minute, so an app brought to the front shortly before the
     * service started is still seen.
     */
    private static final long FIRST_QUERY_SPAN = 60 * 1000;
    private static final String INSTALLER_PACKAGE = "com.android.packageinstaller";

    private Handler handler = new Handler();
    private AppLockManager lockManager;
    private List<LockAutoTime> autoTimes;
    private long lastQueryTime;
    private String foregroundPackage;
    private String foregroundClass;
    private String lastPackage;
    // Apps unlocked on the lock screen: 0 while in front, else when they left the front (elapsedRealtime).
    private Map<String, Long> unlockedApps = new HashMap<>();

    /**
     * Reposts itself after each check and keeps running until onDestroy removes it.
     */
    private Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkForeground();
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (PrefsManager.getInstance().getBoolean("lock_auto_screen")) {
                    // Screen off relocks every unlocked app at once, whatever is left of its
                    // countdown, then empties the map.
                    for (String packageName : unlockedApps.keySet()) {
                        relock(packageName);
                    }
                    unlockedApps.clear();
                    // The app in front counts as coming to the front again.
                    lastPackage = null;
                }
            } else if (intent.hasExtra("lock_package_name")) {
                // The app just unlocked starts as in front (0), so it is not locked again on the
                // next pass.
                unlockedApps.put(intent.getStringExtra("lock_package_name"), 0L);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lockManager = new AppLockManager(this);
        autoTimes = LockAutoTime.getAutoTimes(this);
        lastQueryTime = System.currentTimeMillis() - FIRST_QUERY_SPAN;
        IntentFilter filter = new IntentFilter("finish_unlock_this_app");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
        handler.post(poll);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system restarts a killed service; the restart runs onCreate again with an
        // empty unlockedApps, so every app counts as locked once more. The intent is not read, so
        // a restart's null intent does no harm.
        return START_STICKY;
    }

    private void checkForeground() {
        long now = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStats = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            // Only MOVE_TO_FOREGROUND events matter and the last one in the window wins; with no
            // such event, the front app from the previous pass stays.
            UsageEvents events = usageStats.queryEvents(lastQueryTime, now);
            UsageEvents.Event event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foregroundPackage = event.getPackageName();
                    foregroundClass = event.getClassName();
                }
            }
        } else {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Before Lollipop the top activity of the most recent task gives the front app.
            ComponentName top = activityManager.getRunningTasks(1).get(0).topActivity;
            foregroundPackage = top.getPackageName();
            foregroundClass = top.getClassName();
        }
        // The next window starts where this one ended, so windows neither overlap nor leave gaps.
        lastQueryTime = now;

        if (!unlockedApps.isEmpty()) {
            relockAppsAway(SystemClock.elapsedRealtime());
        }
        // Acting only on a change opens the lock screen once per arrival, not every 500 ms while
        // the app stays in front.
        if (foregroundPackage != null && !foregroundPackage.equals(lastPackage)) {
            lastPackage = foregroundPackage;
            // An app in unlockedApps is let through until relockAppsAway or screen off removes it.
            if (!unlockedApps.containsKey(foregroundPackage) && isLocked(foregroundPackage)) {
                Intent intent = new Intent(this, GestureUnlockActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("lock_package_name", foregroundPackage);
                intent.putExtra("lock_from", "lock_from_unlock");
                startActivity(intent);
            }
        }
    }

    /**
     * The installer counts as locked only while "installer_lock" is on.
     */
    private boolean isLocked(String packageName) {
        if (INSTALLER_PACKAGE.equals(packageName)) {
            return PrefsManager.getInstance().getBoolean("installer_lock");
        }
        return lockManager.isLockedByPackage(packageName) && !lockManager.hasUnLockFlag(packageName);
    }

    private void relockAppsAway(long now) {
        // Seconds to milliseconds in long arithmetic: the largest custom time, 9,999,999 minutes,
        // is 599,999,940 s and 599,999,940,000 ms.
        long autoLockTime = getAutoLockSeconds() * 1000L;
        // While the lock screen is in front, no unlocked app starts its countdown.
        boolean lockScreenInFront = GestureUnlockActivity.class.getName().equals(foregroundClass);
        Iterator<Map.Entry<String, Long>> iterator = unlockedApps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();
            // With 30 s chosen: app A leaves at elapsed 100,000, so its value becomes 100,000; at
            // 130,000 the gap reaches 30,000 and A is relocked and dropped. Coming back first
            // resets it to 0.
            if (entry.getKey().equals(foregroundPackage)) {
                entry.setValue(0L);
            } else if (entry.getValue() == 0 && !lockScreenInFront) {
                entry.setValue(now);
            }
            // With "at once" (0 s) the value is set and checked in the same pass, so the app
            // relocks on the first pass after it leaves; an app in front, at 0, is never relocked
            // here.
            if (entry.getValue() != 0 && now - entry.getValue() >= autoLockTime) {
                relock(entry.getKey());
                iterator.remove();
            }
        }
    }

    /**
     * The chosen "lock_time_index" entry; the custom one takes "lock_time_custom_minutes".
     */
    private int getAutoLockSeconds() {
        // The stored index must lie within the six entries of getAutoTimes, 0 to 5.
        int seconds = autoTimes.get(PrefsManager.getInstance().getInt("lock_time_index")).getSeconds();
        if (seconds == LockAutoTime.CUSTOM_SECONDS) {
            // For example, 3 custom minutes give 180 seconds.
            seconds = PrefsManager.getInstance().getInt("lock_time_custom_minutes") * 60;
        }
        return seconds;
    }

    private void relock(String packageName) {
        lockManager.lockApp(packageName);
        lockManager.disallowUnLock(packageName);
    }

    @Override
    public void onDestroy() {
        // Stops the loop and undoes the registration made in onCreate.
        handler.removeCallbacks(poll);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

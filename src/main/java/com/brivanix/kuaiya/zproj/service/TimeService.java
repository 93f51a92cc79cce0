package com.brivanix.kuaiya.zproj.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.brivanix.kuaiya.zproj.utils.PrefsManager;

/**
 * Lockout countdown: from the "time" extra down to 0, once a second, it broadcasts
 * "com.settings.timer" with the seconds left in "times". The seconds left are kept in
 * "input_pwd_error_times_need" so an interrupted lockout resumes at the next start; 0 at the end.
 */
public class TimeService extends Service {
    private Handler handler = new Handler();
    private int times;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            times--;
            sendTimes();
            if (times > 0) {
                handler.postDelayed(this, 1000);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(tick);
        times = intent != null ? intent.getIntExtra("time", 0) : 0;
        sendTimes();
        if (times > 0) {
            handler.postDelayed(tick, 1000);
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    private void sendTimes() {
        PrefsManager.getInstance().putInt("input_pwd_error_times_need", times);
        Intent intent = new Intent("com.settings.timer");
        intent.putExtra("times", times);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

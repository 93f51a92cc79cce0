/*
 * Shows a countdown while password entry is blocked, then returns to an unlock screen. onCreate
 * starts TimeService with the starting seconds and registers for com.settings.timer broadcasts
 * that carry the remaining seconds. Each broadcast is shown as mm:ss inside a message that also
 * includes the stored wrong-password count. When the remaining time reaches 0, one of two unlock
 * activities is opened with the package name and source forwarded, and this screen closes.
 */
package com.brivanix.kuaiya.zproj.module.pwd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.module.lock.GestureSelfUnlockActivity;
import com.brivanix.kuaiya.zproj.module.lock.GestureUnlockActivity;
import com.brivanix.kuaiya.zproj.service.TimeService;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.utils.SpannableUtils;
import com.brivanix.kuaiya.zproj.utils.StatusBarUtils;

public class InputPwdOutTimes extends BaseActivity {
    private TextView timesOutText;
    private TimerReceiver timerReceiver = new TimerReceiver();
    private String lockPackageName;
    private String lockFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockPackageName = getIntent().getStringExtra("lock_package_name");
        lockFrom = getIntent().getStringExtra("lock_from");

        // Defaults to 0 when the extra is absent, and is passed to TimeService as its time extra.
        int timesFrom = getIntent().getIntExtra("input_pwd_error_times_from",0);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.settings.timer");
        // Registered here and unregistered in onDestroy, so ticks are handled only while this
        // activity exists.
        registerReceiver(timerReceiver,filter);
        Intent intent = new Intent(this, TimeService.class);
        intent.putExtra("time",timesFrom);
        this.startService(intent);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#FF607D8B"));
        timesOutText = findViewById(R.id.times_out_text);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(timerReceiver);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_out_times;
    }

    /**
     * Receives the service ticks; times keeps the latest remaining-seconds value.
     */
    private class TimerReceiver extends BroadcastReceiver {
        int times = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if(action != null && "com.settings.timer".equals(action)){
                    times = intent.getIntExtra("times",0);
                    String timeStr = "";
                    Log.i("time", times + "秒11111111111");
                    // Builds zero-padded mm:ss by hand: 7 gives 00:07, 45 gives 00:45, 125 gives
                    // minute 2 and second 5, so 02:05, and 754 gives 12:34. Minutes have no cap,
                    // so 6000 gives 100:00.
                    if(times < 60) {
                        if (times < 10) {
                            timeStr = String.format("00:0%d", times);
                        } else {
                            timeStr = String.format("00:%d", times);
                        }
                    } else {
                        int minute = times / 60;
                        int second = times % 60;
                        if(minute < 10) {
                            if (second < 10) {
                                timeStr = String.format("0%d:0%d", minute,second);
                            } else {
                                timeStr = String.format("0%d:%d", minute,second);
                            }
                        } else {
                            if(second < 10){
                                timeStr = String.format("%d:0%d", minute,second);
                            } else {
                                timeStr = String.format("%d:%d", minute,second);
                            }
                        }
                    }

                    // The resource is formatted with the error count and the time, and the result
                    // is formatted again with the time. The first place the time string occurs is
                    // then highlighted.
                    String tipStr = String.format(String.format(getResources().getString(R.string.password_times_out), PrefsManager.getInstance().getInt("input_pwd_error_times"),timeStr), timeStr);
                    int startIndex = tipStr.indexOf(timeStr);
                    timesOutText.setText(SpannableUtils.highlightText(tipStr, startIndex, startIndex + timeStr.length()));
                    // Only an exact 0 ends the countdown. A lock_from of
                    // lock_from_lock_main_activity leads to GestureSelfUnlockActivity, and any
                    // other value leads to GestureUnlockActivity.
                    if(times == 0){
                        //返回时间，直接跳转页面
                        if(lockFrom.equals("lock_from_lock_main_activity")) {
                            Intent unlockIntent = new Intent(InputPwdOutTimes.this, GestureSelfUnlockActivity.class);
                            unlockIntent.putExtra("lock_package_name", lockPackageName);
                            unlockIntent.putExtra("lock_from", lockFrom);
                            startActivity(unlockIntent);
                        }
                        else {
                            Intent unlockIntent = new Intent(InputPwdOutTimes.this, GestureUnlockActivity.class);
                            unlockIntent.putExtra("lock_package_name", lockPackageName);
                            unlockIntent.putExtra("lock_from", lockFrom);
                            startActivity(unlockIntent);
                        }
                        finish();
                        // A fade replaces the default transition as this screen closes.
                        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    }
                }
            }
        }
    }
}

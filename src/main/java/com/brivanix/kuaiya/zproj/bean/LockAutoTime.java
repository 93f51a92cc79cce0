package com.brivanix.kuaiya.zproj.bean;

import android.content.Context;

import com.brivanix.kuaiya.zproj.applockz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An auto-lock time choice: how long an unlocked app stays unlocked. The stored "lock_time_index"
 * points into getAutoTimes; the last entry is custom, its minutes are in "lock_time_custom_minutes".
 */
public class LockAutoTime {
    public static final int CUSTOM_SECONDS = -1;

    private String title;
    private int seconds;

    public LockAutoTime(String title, int seconds) {
        this.title = title;
        this.seconds = seconds;
    }

    public String getTitle() {
        return title;
    }

    public int getSeconds() {
        return seconds;
    }

    public static List<LockAutoTime> getAutoTimes(Context context) {
        List<LockAutoTime> times = new ArrayList<>();
        times.add(new LockAutoTime(context.getString(R.string.home_lock_time_at_once), 0));
        times.add(new LockAutoTime(context.getString(R.string.home_lock_time_seconds, 30), 30));
        times.add(new LockAutoTime(context.getString(R.string.home_lock_time_minutes, 1), 60));
        times.add(new LockAutoTime(context.getString(R.string.home_lock_time_minutes, 5), 5 * 60));
        times.add(new LockAutoTime(context.getString(R.string.home_lock_time_minutes, 10), 10 * 60));
        times.add(new LockAutoTime(context.getString(R.string.home_lock_time_custom), CUSTOM_SECONDS));
        return times;
    }
}

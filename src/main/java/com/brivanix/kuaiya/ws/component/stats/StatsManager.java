package com.brivanix.kuaiya.ws.component.stats;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Usage statistics through Umeng: pages are the activities, reported by DmBaseActivity's
 * onResume/onPause; release() saves the data before the process goes.
 */
public class StatsManager {
    private static StatsManager instance;

    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public void init() {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    public void release() {
        MobclickAgent.onKillProcess(ActivityTracker.getApplication());
    }
}

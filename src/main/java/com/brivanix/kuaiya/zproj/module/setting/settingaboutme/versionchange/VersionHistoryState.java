/*
 * Holds one process-wide flag telling whether the version history has been viewed. It is loaded
 * from shared preferences when the singleton is first built and written back by markViewed. Reads
 * come from the in-memory copy, so isViewed does no preference lookup.
 */
package com.brivanix.kuaiya.zproj.module.setting.settingaboutme.versionchange;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivanix.kuaiya.ws.base.preference.SharedPrefUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.lang.ref.WeakReference;

public class VersionHistoryState {
    private static VersionHistoryState instance;

    private final String prefName = "DmSettingPref";
    private final String prefKey = "pref_key_see_version_history_v2.0.1";
    private boolean viewed;
    /**
     * Weak, so the preferences object may be dropped; getPrefs fetches it again through the
     * application context when that happens.
     */
    private WeakReference<SharedPreferences> prefsRef;

    private VersionHistoryState() {
        viewed = getPrefs().getBoolean(prefKey, false);
    }

    public static VersionHistoryState getInstance() {
        if (instance == null) {
            synchronized (VersionHistoryState.class) {
                if (instance == null) {
                    instance = new VersionHistoryState();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs() {
        if (prefsRef == null || prefsRef.get() == null) {
            Context context = ActivityTracker.getApplication();
            SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            prefsRef = new WeakReference<>(prefs);
        }
        return prefsRef.get();
    }

    public boolean isViewed() {
        return viewed;
    }

    public void markViewed() {
        // Only the first call writes; later calls find viewed already true and return.
        if (!viewed) {
            viewed = true;
            SharedPrefUtils.putBoolean(getPrefs(), prefKey, true);
        }
    }
}

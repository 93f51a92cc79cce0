/*
 * Application entry point that stores itself as the shared instance, initializes preferences and
 * all app components, and keeps a list of open activities that finishActivities can close in one
 * pass. The instance and ActivityTracker are set before AppComponentInitializer.start, which reads
 * the Application from ActivityTracker.
 */
package com.brivanix.kuaiya.zproj.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;
import com.brivanix.kuaiya.zproj.module.lock.GestureUnlockActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

public class LockApplication extends LitePalApplication {

    /**
     * Static list filled by addActivity and drained by removeActivity and finishActivities; it is
     * created in onCreate and is null before then.
     */
    private static List<BaseActivity> activities;
    private static LockApplication instance;

    public static LockApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityTracker.setApplication(instance);
        PrefsManager.getInstance().init(instance);
        activities = new ArrayList<>();
        new AppComponentInitializer().start();
        // Assigned after start, so these values replace the status bar defaults set during
        // component initialization.
        BaseUiActivity.DEF_STATUS_BAR_COLOR = R.color.unified_color;
        BaseUiActivity.IS_LIGHT_STATUS_BAR = false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex at attach time, before onCreate runs code that may live in secondary
        // dex files.
        MultiDex.install(this);
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    /**
     * Clears every tracked activity except GestureUnlockActivity instances, then empties the list,
     * so the unlock activity stays open but is no longer tracked.
     */
    public void finishActivities() {
        try {
            for (BaseActivity activity : activities) {
                if (activity != null) {
                    if (!isGestureUnlock(activity)) {
                        activity.clear();
                    }
                }
            }
            activities.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isGestureUnlock(BaseActivity activity) {
        return activity instanceof GestureUnlockActivity;
    }
}

package com.brivanix.kuaiya.ws.component.activity;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;

/**
 * Only weak references are held, so tracking never keeps a finished activity alive.
 */
public class ActivityTracker {
    private static Application application;
    private static WeakReference<BaseActivity> baseActivityRef;
    private static WeakReference<Activity> activityRef;

    static public void setApplication(Application app) {
        application = app;
    }

    static public Application getApplication() {
        return application;
    }

    /**
     * Returns null when nothing is tracked or the activity has been collected.
     */
    public static Activity getCurrentActivity() {
        if (activityRef != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }

    public static void setBaseActivity(BaseActivity baseActivity) {
        baseActivityRef = new WeakReference<BaseActivity>(baseActivity);
    }

    /**
     * Falls back to the current activity when the base one is gone. The cast throws if that
     * activity is not a BaseActivity, and the method may return null.
     */
    public static BaseActivity getBaseActivity() {
        BaseActivity baseActivity = null;
        if (baseActivityRef != null) {
            baseActivity = baseActivityRef.get();
        }
        if (baseActivity == null) {
            // fallback
            baseActivity = (BaseActivity) getCurrentActivity();
        }
        return baseActivity;
    }
}

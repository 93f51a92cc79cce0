/*
 * Keeps static references to the Application, the current activity and every live BaseActivity, so
 * code without a Context can still reach them. Creation appends an activity to a newest-last list
 * and makes it current. Destruction removes it and, if it was current, promotes the newest
 * remaining live one. Activities are held through weak references, and entries whose activity has
 * been collected are pruned during destruction. The synchronized methods guard the list, while the
 * current and base references are written outside that lock.
 */
package com.brivanix.kuaiya.ws.component.activity;

import android.app.Activity;
import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {
    private static Application application;
    /**
     * Set together with activityRef by setCurrentActivity, but setBaseActivity can also point it
     * at another activity on its own.
     */
    private static WeakReference<BaseActivity> baseActivityRef;
    private static WeakReference<Activity> activityRef;
    /**
     * Ordered oldest first, newest last. Scans run from the end, so the newest match wins.
     */
    private static final List<WeakReference<BaseActivity>> liveActivities = new ArrayList<>();

    /**
     * Must run before any getApplication user; until then those users receive null.
     */
    static public void setApplication(Application app) {
        application = app;
    }

    static public Application getApplication() {
        return application;
    }

    public static Activity getCurrentActivity() {
        if (activityRef != null) {
            return activityRef.get();
        } else {
            return null;
        }
    }

    /**
     * Called by BaseActivity when it is created; it also becomes the current one.
     */
    public static synchronized void onActivityCreated(BaseActivity activity) {
        liveActivities.add(new WeakReference<BaseActivity>(activity));
        setCurrentActivity(activity);
    }

    public static void setCurrentActivity(BaseActivity activity) {
        activityRef = new WeakReference<Activity>(activity);
        setBaseActivity(activity);
    }

    /**
     * Forgets the activity; if it was the current one, the newest live activity takes its place.
     */
    public static synchronized void onActivityDestroyed(BaseActivity activity) {
        // Walking backward keeps remove(i) from shifting entries not yet visited. The same pass
        // also drops entries whose activity was already collected.
        for (int i = liveActivities.size() - 1; i >= 0; i--) {
            Activity live = liveActivities.get(i).get();
            if (live == null || live == activity) {
                liveActivities.remove(i);
            }
        }
        // Only destroying the current activity triggers a handover. Destroying a background
        // activity leaves the current one in place.
        if (getCurrentActivity() == activity) {
            activityRef = null;
            baseActivityRef = null;
            // Example: the list holds A, B, C with C current. Destroying C leaves A, B and makes B
            // current, or A if B is finishing. If none qualifies, both references stay null.
            BaseActivity newest = getExistingActivity(activity);
            if (newest != null) {
                setCurrentActivity(newest);
            }
        }
    }

    /**
     * Another live activity of the app than the caller, the newest first; null if there is none.
     */
    public static synchronized BaseActivity getExistingActivity(Activity caller) {
        for (int i = liveActivities.size() - 1; i >= 0; i--) {
            BaseActivity live = liveActivities.get(i).get();
            // Finishing activities are skipped, as they are about to be destroyed.
            if (live != null && live != caller && !live.isFinishing()) {
                return live;
            }
        }
        return null;
    }

    public static void setBaseActivity(BaseActivity baseActivity) {
        baseActivityRef = new WeakReference<BaseActivity>(baseActivity);
    }

    public static BaseActivity getBaseActivity() {
        BaseActivity baseActivity = null;
        if (baseActivityRef != null) {
            baseActivity = baseActivityRef.get();
        }
        // activityRef is only ever set from a BaseActivity, so this cast holds. The fallback
        // returns null when neither reference holds a live activity.
        if (baseActivity == null) {
            // fallback
            baseActivity = (BaseActivity) getCurrentActivity();
        }
        return baseActivity;
    }
}

package com.brivanix.kuaiya.zproj.application;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

/**
 * App-wide switches: ads, the GDPR consent link and whether the app has a screen up.
 */
public class AppConfig {

    public static class Ads {
        public static boolean isEnabled() {
            return true;
        }
    }

    /**
     * The consent link concerns the ads, so it is offered only when they are on.
     */
    public static boolean shouldShowGdpr() {
        return Ads.isEnabled();
    }

    /**
     * True while one of the app's screens is alive.
     */
    public static boolean isInForeground() {
        return ActivityTracker.getCurrentActivity() != null;
    }
}

/*
 * Reports an event id to Umeng with the application context from ActivityTracker. When no
 * application is available yet, the event is dropped without any error.
 */
package com.brivanix.kuaiya.ws.component.report;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * Sends analytics events to Umeng.
 */
public class EventReporter {

    public static void onEvent(String eventId) {
        Context context = ActivityTracker.getApplication();
        if (context != null) {
            MobclickAgent.onEvent(context, eventId);
        }
    }

    /**
     * Same as onEvent.
     */
    public static void report(String eventId) {
        onEvent(eventId);
    }
}

package com.brivanix.kuaiya.ws.component.activity;

import android.os.Bundle;

import com.brivanix.kuaiya.ws.component.activity.listener.BaseListenerActivity;

/**
 * Base of every screen: keeps ActivityTracker up to date with the live and current activity.
 */
public abstract class BaseActivity extends BaseListenerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracked before the setup in super.onCreate, so the screen's init code already sees it.
        ActivityTracker.onActivityCreated(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.onActivityDestroyed(this);
    }
}

/*
 * Adds an event-listener proxy to the refresh activity, with a hook that runs right after creation
 * for registering listeners, and releases the proxy on destroy.
 */
package com.brivanix.kuaiya.ws.component.activity.listener;

import android.os.Bundle;

import com.brivanix.kuaiya.ws.component.activity.refresh.BaseRefreshActivity;
import com.brivanix.kuaiya.ws.event.proxy.EventListenerProxy;

public abstract class BaseListenerActivity extends BaseRefreshActivity {

    private EventListenerProxy mEventListenerProxy;

    /**
     * Created on first use, under a lock on the activity, so concurrent first calls do not each
     * build their own proxy.
     */
    protected EventListenerProxy getEventListenerProxy() {
        if (mEventListenerProxy == null) {
            synchronized (this) {
                if (mEventListenerProxy == null) {
                    mEventListenerProxy = new EventListenerProxy();
                }
            }
        }
        return mEventListenerProxy;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so overrides can rely on the base setup being done.
        initEventListenerProxy();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // A proxy that was never requested was never created, so there is nothing to release.
            // Release failures are printed.
            if (mEventListenerProxy != null) {
                mEventListenerProxy.release();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty by default; override it to register listeners through getEventListenerProxy.
     */
    protected void initEventListenerProxy() {
    }

}

/*
 * Singleton list of listeners for mode changes: notifyChanged hands the modes to each listener
 * through the base class's visitor. resetInstance clears the singleton, so the next getInstance
 * builds a new event object.
 */
package com.brivanix.kuaiya.ws.base.network.event;

import com.brivanix.kuaiya.ws.common.listener.BaseListenerManager;

import java.util.ArrayList;

/**
 * Tells listeners which network modes are up after a connectivity, hotspot or Wi-Fi Direct change.
 */
public class NetworkChangeEvent extends BaseListenerManager<NetworkChangeEvent.Listener> {
    private static NetworkChangeEvent instance;

    public static synchronized NetworkChangeEvent getInstance() {
        if (instance == null) {
            instance = new NetworkChangeEvent();
        }
        return instance;
    }

    /**
     * Every listener gets the same list object, so a listener that changes it changes what the
     * later listeners see.
     */
    public void notifyChanged(final ArrayList<Integer> modes) {
        notifyListeners(new ListenerVisitor<Listener>() {
            @Override
            public void visit(Listener listener) {
                listener.onNetworkChanged(modes);
            }
        });
    }

    @Override
    protected void resetInstance() {
        synchronized (NetworkChangeEvent.class) {
            instance = null;
        }
    }

    public interface Listener {
        void onNetworkChanged(ArrayList<Integer> modes);
    }
}

package com.brivanix.kuaiya.ws.component.recapp;

/**
 * Holds the listener told when the recommended apps change.
 */
public class RecAppManager {
    private static RecAppManager instance;
    private Listener mListener;

    public static synchronized RecAppManager getInstance() {
        if (instance == null) {
            instance = new RecAppManager();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onRecAppsChanged();
    }
}

package com.brivanix.kuaiya.ws.component.recapp;

/**
 * The recommended apps of the component library. This app has none that could change, so a listener is
 * never told anything and is not kept.
 */
public class RecAppManager {
    private static RecAppManager instance;

    public static synchronized RecAppManager getInstance() {
        if (instance == null) {
            instance = new RecAppManager();
        }
        return instance;
    }

    public void setListener(Listener listener) {
    }

    public interface Listener {
        void onRecAppsChanged();
    }
}

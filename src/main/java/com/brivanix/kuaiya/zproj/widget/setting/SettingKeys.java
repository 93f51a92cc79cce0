/*
 * Keeps one shared SettingKeys, created on the first getInstance() call under the class lock.
 * notifySettingChanged hands the checked state to the base class's notifyListeners as a visitor
 * that calls each listener.
 */
package com.brivanix.kuaiya.zproj.widget.setting;

import com.brivanix.kuaiya.ws.common.listener.BaseListenerManager;

/**
 * Event source of the lock-all setting: the settings screen fires it, the home tabs listen.
 */
public class SettingKeys extends BaseListenerManager<SettingKeys.OnSettingChangedListener> {

    private static SettingKeys sInstance;

    public interface OnSettingChangedListener {
        void onSettingChanged(boolean isChecked);
    }

    public static synchronized SettingKeys getInstance() {
        if (sInstance == null) {
            sInstance = new SettingKeys();
        }
        return sInstance;
    }

    public void notifySettingChanged(final boolean isChecked) {
        notifyListeners(new ListenerVisitor<OnSettingChangedListener>() {
            @Override
            public void visit(OnSettingChangedListener listener) {
                listener.onSettingChanged(isChecked);
            }
        });
    }

    @Override
    protected void resetInstance() {
        // Takes the same lock as getInstance(), so the next call there builds a fresh instance.
        synchronized (SettingKeys.class) {
            sInstance = null;
        }
    }
}

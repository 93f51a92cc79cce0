/*
 * Process-wide broadcaster that lets any code wake every registered Callback at once. The
 * notifyCallbacks method visits each listener held by the base manager and calls run on it.
 */
package com.brivanix.kuaiya.zproj.adWrapperView;

import com.brivanix.kuaiya.ws.common.listener.BaseListenerManager;

/**
 * 通知每一个回调
 */
public class AdWrapperManager extends BaseListenerManager<AdWrapperManager.Callback> {

    public static AdWrapperManager getInstance() {
        // Double-checked locking; the volatile field stops another thread from seeing a half-built
        // instance.
        if (instance == null) {
            synchronized (AdWrapperManager.class) {
                if (instance == null) {
                    instance = new AdWrapperManager();
                }
            }
        }
        return instance;
    }

    private static volatile AdWrapperManager instance = null;

    public void notifyCallbacks() {
        notifyListeners(new BaseListenerManager.ListenerVisitor() {
            @Override
            public void visit(Object listener) {
                ((Callback) listener).run();
            }
        });
    }

    @Override
    protected void resetInstance() {
        // Clearing the field makes the next getInstance call build a fresh manager.
        instance = null;
    }

    public interface Callback {
        void run();
    }
}

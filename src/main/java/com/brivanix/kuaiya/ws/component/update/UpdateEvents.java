/*
 * A lazily created singleton registry of update listeners. Each package-private notify method
 * hands a visitor to the inherited notifyListeners, which calls the matching Listener method on
 * the listeners. Update code calls notifyChecking, notifyNetworkError or notifyResult as the check
 * goes.
 */
package com.brivanix.kuaiya.ws.component.update;

import com.brivanix.kuaiya.ws.common.listener.BaseListenerManager;

/**
 * Tells listeners how an update check goes. Events arrive on the main thread.
 */
public class UpdateEvents extends BaseListenerManager<UpdateEvents.Listener> {
    private static UpdateEvents instance;

    public static synchronized UpdateEvents getInstance() {
        if (instance == null) {
            instance = new UpdateEvents();
        }
        return instance;
    }

    void notifyChecking() {
        notifyListeners(new ListenerVisitor<Listener>() {
            @Override
            public void visit(Listener listener) {
                listener.onChecking();
            }
        });
    }

    void notifyNetworkError() {
        notifyListeners(new ListenerVisitor<Listener>() {
            @Override
            public void visit(Listener listener) {
                listener.onNetworkError();
            }
        });
    }

    /**
     * info is final so the anonymous visitor can capture it; it may be null.
     */
    void notifyResult(final UpdateInfo info) {
        notifyListeners(new ListenerVisitor<Listener>() {
            @Override
            public void visit(Listener listener) {
                listener.onResult(info);
            }
        });
    }

    @Override
    protected void resetInstance() {
        // Locks on the class, the same lock the static synchronized getInstance holds, so a reset
        // cannot interleave with creating the instance; the next getInstance builds a new one.
        synchronized (UpdateEvents.class) {
            instance = null;
        }
    }

    public interface Listener {
        void onNetworkError();

        void onChecking();

        /**
         * info is null when the server's answer could not be read.
         */
        void onResult(UpdateInfo info);
    }
}

package com.brivanix.kuaiya.ws.common.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the event sources: keeps the listeners and visits each one on notify.
 */
public abstract class BaseListenerManager<T> {
    private final List<T> mListeners = new CopyOnWriteArrayList<>();

    public void addListener(T listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        mListeners.remove(listener);
    }

    protected void notifyListeners(ListenerVisitor<T> visitor) {
        for (T listener : mListeners) {
            visitor.visit(listener);
        }
    }

    /**
     * Drops every listener, then lets the singleton forget itself.
     */
    public void release() {
        mListeners.clear();
        resetInstance();
    }

    protected abstract void resetInstance();

    public interface ListenerVisitor<T> {
        void visit(T listener);
    }
}

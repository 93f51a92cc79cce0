/*
 * Pairs each listener added to a BaseListenerManager with its source, so release() can undo every
 * addition made through this proxy at once. Both methods lock the proxy, so registering and
 * releasing on different threads don't interleave.
 */
package com.brivanix.kuaiya.ws.event.proxy;

import com.brivanix.kuaiya.ws.common.listener.BaseListenerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers listeners on event sources for an owner and removes them all in release().
 */
public class EventListenerProxy {
    private final List<Registration<?>> mRegistrations = new ArrayList<>();

    public synchronized <L> void register(BaseListenerManager<L> source, L listener) {
        if (source == null || listener == null) {
            return;
        }
        source.addListener(listener);
        // Registering the same pair twice records it twice, so release removes it twice.
        mRegistrations.add(new Registration<>(source, listener));
    }

    public synchronized void release() {
        for (Registration<?> registration : mRegistrations) {
            registration.remove();
        }
        // Clearing lets the proxy be reused and makes a second release do nothing.
        mRegistrations.clear();
    }

    private static class Registration<L> {
        private final BaseListenerManager<L> source;
        private final L listener;

        Registration(BaseListenerManager<L> source, L listener) {
            this.source = source;
            this.listener = listener;
        }

        void remove() {
            source.removeListener(listener);
        }
    }
}

package com.brivanix.kuaiya.ws.base.os.handler;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that holds its owner weakly, so pending messages never keep it alive.
 */
public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;

    public WeakHandler(T owner) {
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<T>(owner);
    }

    /**
     * Null once the owner has been collected.
     */
    public T getOwner() {
        return ownerRef.get();
    }
}

package com.brivanix.kuaiya.ws.base.thread.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Folds refresh requests that come close together into one onRefresh of the owner, on the main
 * thread. The owner is held weakly.
 */
public abstract class RefreshHandler<T> extends Handler {
    private static final int MSG_REFRESH = 1;
    private static final long DELAY_MILLIS = 300;
    private final WeakReference<T> mOwner;

    protected RefreshHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<T>(owner);
    }

    public void refresh() {
        removeMessages(MSG_REFRESH);
        sendEmptyMessageDelayed(MSG_REFRESH, DELAY_MILLIS);
    }

    public void destroy() {
        removeCallbacksAndMessages(null);
        mOwner.clear();
    }

    @Override
    public void handleMessage(Message msg) {
        T owner = mOwner.get();
        if (msg.what == MSG_REFRESH && owner != null) {
            onRefresh(owner);
        }
    }

    protected abstract void onRefresh(T owner);
}

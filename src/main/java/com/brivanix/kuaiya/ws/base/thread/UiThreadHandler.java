/*
 * Runs work on the main thread after a delay, through one main-looper handler shared by all
 * callers.
 */
package com.brivanix.kuaiya.ws.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread.
 */
public class UiThreadHandler {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMillis) {
        sHandler.postDelayed(runnable, delayMillis);
    }
}

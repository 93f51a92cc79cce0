/*
 * Shows short toasts, always posting to the main looper, so calls from background threads are
 * allowed.
 */
package com.brivanix.kuaiya.ws.base.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

/**
 * Short toasts on the application context, from any thread; nothing shows before the app is set.
 */
public class ToastUtils {

    public static void show(int resId) {
        Context context = ActivityTracker.getApplication();
        if (context != null) {
            show(context.getString(resId));
        }
    }

    public static void showWarning(int resId) {
        // Warnings look the same as plain toasts.
        show(resId);
    }

    public static void show(final String text) {
        final Context context = ActivityTracker.getApplication();
        if (context == null || text == null) {
            return;
        }
        // A fresh handler is made on each call, so the toast is built on the main thread even when
        // show was called from another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Handles uncaught exceptions in front of the previous default handler. The constructor captures
 * whichever default exists at that moment, and uncaughtException always passes the same exception
 * to it after its own steps. Its own steps are logcat, the file and the callback. A failure in any
 * of them is printed and does not stop the hand-off.
 */
package com.brivanix.kuaiya.ws.base.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to a log file in the crash folder, runs the callback, then hands
 * the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Context mContext;
    private final boolean mDebug;
    private final String mCrashDir;
    private final boolean mSaveLog;
    private final CrashCallback mCallback;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * @param debug   also print the exception to logcat
     * @param saveLog write the crash log file into crashDir
     */
    public CrashHandler(Context context, boolean debug, String crashDir, boolean saveLog, CrashCallback callback) {
        // The application context is kept so the handler holds no activity.
        mContext = context.getApplicationContext();
        mDebug = debug;
        mCrashDir = crashDir;
        mSaveLog = saveLog;
        mCallback = callback;
        // The handler is captured here, so this instance must be built before it is set as the
        // thread default.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // One try covers all three steps, so if writing the log throws, the callback is skipped,
        // but the exception still reaches the earlier handler.
        try {
            if (mDebug) {
                Log.e("CrashHandler", "uncaught exception in " + thread.getName(), throwable);
            }
            if (mSaveLog) {
                saveLog(thread, throwable);
            }
            if (mCallback != null) {
                mCallback.onCrash();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // When there was no earlier handler, the method returns after its own steps.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void saveLog(Thread thread, Throwable throwable) throws Exception {
        File dir = new File(mCrashDir);
        // If the folder is missing and can't be made, no log is written and no error is raised.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        Date now = new Date();
        // The millisecond part keeps the names of two crashes in the same second apart, and
        // Locale.US keeps the digits ASCII.
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".log";
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            // An exception from this lookup leaves the block with the new file still empty; the
            // writer is closed either way.
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            writer.println("time: " + now);
            writer.println("app: " + mContext.getPackageName() + " " + info.versionName + " (" + info.versionCode + ")");
            writer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                    + " (API " + Build.VERSION.SDK_INT + ")");
            writer.println("thread: " + thread.getName());
            writer.println();
            throwable.printStackTrace(writer);
        }
    }
}

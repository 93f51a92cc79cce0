package com.brivanix.kuaiya.ws.component.path;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.io.File;

/**
 * Folders the app writes to, under its own external files folder (internal files when there is none).
 */
public class PathManager {
    private static PathManager instance;

    public static synchronized PathManager getInstance() {
        if (instance == null) {
            instance = new PathManager();
        }
        return instance;
    }

    private File getRoot() {
        Context context = ActivityTracker.getApplication();
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    public String getCrashPath() {
        return new File(getRoot(), "crash").getAbsolutePath();
    }

    /**
     * Where the copy of the installed apk is put for sharing.
     */
    public String getShareApkPath() {
        return new File(new File(getRoot(), "share"), ActivityTracker.getApplication().getPackageName() + ".apk")
                .getAbsolutePath();
    }
}

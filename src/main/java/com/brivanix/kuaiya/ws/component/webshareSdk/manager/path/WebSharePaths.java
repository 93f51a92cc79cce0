package com.brivanix.kuaiya.ws.component.webshareSdk.manager.path;

import com.brivanix.kuaiya.ws.component.path.PathManager;

public class WebSharePaths {

    /**
     * The apk the web share serves: the same copy the share screen makes.
     */
    public static String getApkPath() {
        return PathManager.getInstance().getShareApkPath();
    }
}

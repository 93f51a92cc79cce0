package com.brivanix.kuaiya.ws.base.file.uri;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Uris for handing files to other apps: file:// before Android N, the app's FileProvider after.
 */
public class FileUriHelper {
    public static final int URI_TYPE_FILE = 0;
    public static final int URI_TYPE_PROVIDER = 1;

    private static final String AUTHORITY = "com.brivanix.kuaiya.zproj.fileprovider";

    /**
     * Every share type goes the same way; only the platform level decides, since N refuses
     * file:// uris in intents.
     */
    public static int getUriType(int shareType) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? URI_TYPE_PROVIDER : URI_TYPE_FILE;
    }

    public static Uri getUri(Context context, int uriType, File file) {
        if (uriType == URI_TYPE_PROVIDER) {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }
}

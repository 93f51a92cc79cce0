/*
 * Shares one file over Bluetooth. It builds a send intent holding a readable uri for the file and
 * aims it at a Bluetooth activity. Any failure on the way, including the lack of a target
 * activity, is printed and swallowed, so the caller gets no result.
 */
package com.brivanix.kuaiya.ws.base.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brivanix.kuaiya.ws.base.file.FileCopier;
import com.brivanix.kuaiya.ws.base.file.uri.FileUriHelper;

import java.io.File;

public class BluetoothUtils {
    private static final String BLUETOOTH_PACKAGE = "com.android.bluetooth";

    /**
     * Sends the file with a send intent aimed at the Bluetooth app: the installed sender whose
     * package names Bluetooth, else the platform's Bluetooth package.
     */
    public static void sendFile(Activity activity, String path) {
        try {
            File file = new File(path);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            // The uri kind comes from the file's share type and the platform level, so on N and
            // later the file goes out through the FileProvider.
            intent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUri(activity,
                    FileUriHelper.getUriType(FileCopier.getFileType(file)), file));
            // The read grant lets the receiving app open a provider uri it does not own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Example: with a mail handler and a handler whose package contains "bluetooth", the
            // loop pins the intent to the second one; the match ignores case.
            for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(intent, 0)) {
                if (info.activityInfo.packageName.toLowerCase().contains("bluetooth")) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    break;
                }
            }
            // When nothing matched, the component is still unset, so the intent falls back to the
            // package constant.
            if (intent.getComponent() == null) {
                intent.setPackage(BLUETOOTH_PACKAGE);
            }
            activity.startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}

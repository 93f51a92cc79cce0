/*
 * Launches system screens from the app: the app's details settings page, a share chooser for a
 * file or for text, and an email composer. File sharing maps an int type to a MIME type and a
 * chooser title, and gets the stream URI from FileUriHelper. The chooser is started from the
 * application context, since no activity is passed in. Except in openAppSettings, launch failures
 * are printed rather than thrown.
 */
package com.brivanix.kuaiya.ws.base.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.brivanix.kuaiya.ws.base.R;
import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.base.file.FileCopier;
import com.brivanix.kuaiya.ws.base.file.uri.FileUriHelper;
import com.brivanix.kuaiya.ws.base.res.ResUtils;
import com.brivanix.kuaiya.ws.base.toast.ToastUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.io.File;

public class ShareHelper {

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI names which app's details page opens. The launch is not guarded, so a
        // failure here reaches the caller.
        intent.setData(Uri.fromParts("package", AppContext.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void shareFile(File file) {
        // The type comes from FileCopier's classification of the file, and the type-based overload
        // does the rest.
        shareFile(FileCopier.getFileType(file), file);
    }

    public static void shareFile(String filePath) {
        shareFile(new File(filePath));
    }

    public static void shareFile(int type, File file) {
        // A null file is ignored silently, while a missing file shows a toast.
        if (file == null) {
            return;
        }

        if (!file.exists()) {
            ToastUtils.show(R.string.comm_file_not_exits);
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType(getShareType(type, file));
            intent.putExtra(Intent.EXTRA_STREAM, FileUriHelper.getUri(ActivityTracker.getApplication(),
                    FileUriHelper.getUriType(type), file));
            // Lets the app picked in the chooser read the content URI placed in EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser intent needs FLAG_ACTIVITY_NEW_TASK of its own because it is started
            // from the application context, not from an activity.
            ActivityTracker.getApplication().startActivity(
                    Intent.createChooser(intent, getShareTitle(type)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private static String getShareType(int type, File file) {
        if (type == 1) {
            return FileCopier.getMimeType(file);
        }

        return getMimeType(type);
    }

    private static String getShareTitle(int type) {
        int titleResId;
        // Types 1 to 6 each pick a specific title. Any other value, including 8, falls back to the
        // generic share-file text.
        switch (type) {
        case 1:
            titleResId = R.string.comm_share_image;
            break;
        case 2:
            titleResId = R.string.comm_share_audio;
            break;
        case 3:
            titleResId = R.string.comm_share_video;
            break;
        case 4:
            titleResId = R.string.comm_share_apk;
            break;
        case 5:
            titleResId = R.string.comm_share_zip;
            break;
        case 6:
            titleResId = R.string.comm_share_document;
                break;
        default:
            titleResId = R.string.comm_share_file;
                break;
        }

        return ResUtils.getString(titleResId);
    }

    public static void shareText(String msg) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            // setFlags replaces the intent's flags with NEW_TASK. The chooser wrapping it gets the
            // same flag, as it is launched from the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityTracker.getApplication()
                    .startActivity(Intent.createChooser(intent, ResUtils.getString(R.string.comm_share_content))
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送e-mail
     */
    public static void sendEmail(Context context, String email, String subject) {
        try {
            // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email
            // addresses.
            Uri uri = Uri.parse("mailto:" + email);

            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

            // The caller's context is used here, so unlike the share methods this does not depend
            // on ActivityTracker's application.
            context.startActivity(intent);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private static String getMimeType(int type) {
        switch (type) {
        case 1:
            return "image/*";
        case 2:
            return "*/*";
        case 3:
            return "*/*";
        case 4:
            return "*/*";
        case 5:
            return "*/*";
        case 6:
            return "*/*";
        case 8:
            return "*/*";
        default:
            return "*/*";
        }
    }

}

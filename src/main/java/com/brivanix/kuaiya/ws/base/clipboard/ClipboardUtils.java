/*
 * Copies text to the system clipboard through the application's clipboard service, then confirms
 * with a toast taken from a string resource.
 */
package com.brivanix.kuaiya.ws.base.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.StringRes;

import com.brivanix.kuaiya.ws.base.toast.ToastUtils;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

public class ClipboardUtils {

    /**
     * Puts the text on the clipboard, then shows the toast.
     */
    public static void copy(String text, @StringRes int toastRes) {
        ClipboardManager clipboard = (ClipboardManager) ActivityTracker.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is used as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
        ToastUtils.show(toastRes);
    }
}

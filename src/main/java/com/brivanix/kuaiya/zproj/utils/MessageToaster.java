package com.brivanix.kuaiya.zproj.utils;

import com.brivanix.kuaiya.ws.base.toast.ToastUtils;

/**
 * Short toast of a message on the app context.
 */
public class MessageToaster {

    public static void showToast(String message) {
        ToastUtils.show(message);
    }
}

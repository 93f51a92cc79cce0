package com.brivanix.kuaiya.ws.component.share;

import android.content.Context;

/**
 * Store pages of this app in the two share channels: Google Play first, Amazon Appstore second.
 */
public class ChannelShareLinks {

    public static String getFirstChannelLink(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }

    public static String getSecondChannelLink(Context context) {
        return "https://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName();
    }
}

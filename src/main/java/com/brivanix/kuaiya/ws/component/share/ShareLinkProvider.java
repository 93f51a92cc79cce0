/*
 * Asks the package manager which installer package installed this app and maps it to a
 * ChannelShareLinks link: the Play Store installer gives the first link, the Amazon installer the
 * second. The lazily created singleton holds no state, so every call looks the installer up again.
 */
package com.brivanix.kuaiya.ws.component.share;

import android.content.Context;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

/**
 * The store page of the store this copy was installed from; empty when that store is unknown (a
 * side-loaded copy, for one).
 */
public class ShareLinkProvider {
    private static final String GOOGLE_PLAY_INSTALLER = "com.android.vending";
    private static final String AMAZON_INSTALLER = "com.amazon.venezia";

    private static ShareLinkProvider instance;

    public static synchronized ShareLinkProvider getInstance() {
        if (instance == null) {
            instance = new ShareLinkProvider();
        }
        return instance;
    }

    public String getShareLink() {
        Context context = ActivityTracker.getApplication();
        String installer = null;
        try {
            installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (GOOGLE_PLAY_INSTALLER.equals(installer)) {
            return ChannelShareLinks.getFirstChannelLink(context);
        } else if (AMAZON_INSTALLER.equals(installer)) {
            return ChannelShareLinks.getSecondChannelLink(context);
        }
        return "";
    }
}

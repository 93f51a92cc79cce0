/*
 * Joins app identity, channel, Android release and SDK level, manufacturer and model, and current
 * language into one string. The first line is the app name, then the version name, then the
 * version code in parentheses; each further fact is on its own labelled line.
 */
package com.brivanix.kuaiya.ws.component.report;

import android.os.Build;

import com.brivanix.kuaiya.ws.base.app.AppContext;
import com.brivanix.kuaiya.ws.base.util.LocaleChecker;
import com.brivanix.kuaiya.ws.component.umeng.ChannelConfig;

/**
 * Diagnostic facts about the app and the device, for a bug report.
 */
public class ReportInfo {

    public static String getInfo() {
        return AppContext.getAppName() + " " + AppContext.getVersionName() + " (" + AppContext.getVersionCode() + ")"
                + "\npackage: " + AppContext.getPackageName()
                + "\nchannel: " + ChannelConfig.getChannel()
                + "\nandroid: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")"
                + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nlanguage: " + LocaleChecker.getCurrentLanguage();
    }
}

package com.brivanix.kuaiya.ws.base.util;

import android.support.v4.text.TextUtilsCompat;

import java.util.Locale;

/**
 * Layout direction of the current locale (right to left for ar, fa, ur).
 */
public class LocaleManager {
    public static final LocaleManager INSTANCE = new LocaleManager();

    private LocaleManager() {
    }

    public int getLayoutDirection() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
    }
}

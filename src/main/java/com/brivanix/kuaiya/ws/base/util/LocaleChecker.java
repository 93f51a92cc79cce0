package com.brivanix.kuaiya.ws.base.util;

import java.util.Locale;

/**
 * Answers questions about the locale the app currently runs in.
 */
public class LocaleChecker {

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static String getLanguage() {
        return getLocale().getLanguage();
    }

    public static String getCountry() {
        return getLocale().getCountry();
    }

    /**
     * The current language key, language_country, for example "zh_TW", or only the language
     * when the locale names no country.
     */
    public static String getCurrentLanguage() {
        String country = getCountry();
        return country.isEmpty() ? getLanguage() : getLanguage() + "_" + country;
    }

    /**
     * Simplified Chinese (China).
     */
    public static boolean isSimplifiedChinese() {
        return isChinese("CN");
    }

    /**
     * Traditional Chinese (Taiwan).
     */
    public static boolean isTaiwanChinese() {
        return isChinese("TW");
    }

    /**
     * Chinese of Hong Kong.
     */
    public static boolean isHongKongChinese() {
        return isChinese("HK");
    }

    public static boolean isChineseLocale() {
        return isSimplifiedChinese() || isTaiwanChinese() || isHongKongChinese();
    }

    private static boolean isChinese(String country) {
        return "zh".equals(getLanguage()) && country.equals(getCountry());
    }
}

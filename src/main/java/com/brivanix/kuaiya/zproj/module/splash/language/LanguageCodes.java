/*
 * Maps the saved language names to locale parts: a language code, a country code (only for the two
 * Chinese names), and a Locale built from both. The empty name stands for the device locale held
 * by LanguageManager.
 */
package com.brivanix.kuaiya.zproj.module.splash.language;

import java.util.Locale;

public final class LanguageCodes {

	public static String toLanguageCode(String language){

		switch (language){
		case "":
			return LanguageManager.getInstance().getLocale().getLanguage();
		case "English":
			return "en";
		case "Chinese_CN":
		case "Chinese_TW":	
			return "zh";
		case "Arabic":
			return "ar";
		case "Perisan":
			return "fa";
		case "Indonesia":
			return "in";
		case "Thailand":
			return "th";
		case "Burmese":
			return "my";
		case "Urdu":
			return "ur";
		// Any unknown name falls back to English.
		default:
			return "en";
		}
	}

	public static String toCountryCode(String language){

		switch (language){
		case "Chinese_CN":
			return "CN";
		case "Chinese_TW":
			return "TW";
		default:
			return "";
		}
	}

	public static Locale toLocale(String language){
		switch (language){
		case "":
			return LanguageManager.getInstance().getLocale();
		default:

			// For example, "Chinese_TW" gives new Locale("zh", "TW") and "Arabic" gives new
			// Locale("ar", "").
			return new Locale(toLanguageCode(language), toCountryCode(language));
		}
	}
}

/*
 * Lazily created singleton holding the device locale, captured when the instance is built, and the
 * saved language name, read once from the "DmSettingPref" preferences. At startup
 * applySavedLanguage converts that name through LanguageCodes and calls LocaleSwitcher only when
 * the name is non-empty and gives a locale different from LocaleChecker's current one.
 */
package com.brivanix.kuaiya.zproj.module.splash.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.brivanix.kuaiya.ws.base.locale.LocaleSwitcher;
import com.brivanix.kuaiya.ws.base.util.LocaleChecker;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class LanguageManager {

	private static final String TAG = "b";

	private static LanguageManager instance;

	/**
	 * Held weakly; getPrefs fetches the preferences again from the application context once the
	 * reference is cleared.
	 */
	private WeakReference<SharedPreferences> prefsRef;

	// The device's language, which an empty language name stands for.
	private Locale locale = Resources.getSystem().getConfiguration().locale;
	private String language;

	public static LanguageManager getInstance() {

		if (null == instance) {
			synchronized (LanguageManager.class) {
				// Checked again inside the lock so two threads arriving together don't each create
				// an instance.
				if (null == instance) {
					instance = new LanguageManager();
				}
			}
		}

		return instance;
	}

	private LanguageManager() {}

	private SharedPreferences getPrefs() {
		if (null == prefsRef || null == prefsRef.get()) {
			Context context = ActivityTracker.getApplication();
			SharedPreferences prefs = context.getSharedPreferences(
					"DmSettingPref", Context.MODE_PRIVATE);
			prefsRef = new WeakReference<SharedPreferences>(prefs);
		}

		return prefsRef.get();
	}

	public Locale getLocale() {
		return locale;
	}

	public String getLanguage() {
		// Read once and cached; later writes to the preference are not seen by this instance.
		if(language == null) {
			SharedPreferences prefs = getPrefs();
			// A missing key gives "", which applySavedLanguage treats as no saved choice.
			language = prefs.getString("pref_key_multi_language", "");
		}

		return language;
	}


	public static void setLanguage(String language){
		// Only switches the locale; the name is not stored and the cached language field is not
		// updated.
		LocaleSwitcher.setLocale(LanguageCodes.toLocale(language));
	}

	/**
	 * Applies the saved language if it differs from the current locale.
	 */
	public static boolean applySavedLanguage() {

		String language = getInstance().getLanguage();
		// An empty name means no language was saved, so nothing changes.
		if (language.equals("")) {
			return false;
		}

		Locale locale = LanguageCodes.toLocale(language);
		// For example, "Chinese_CN" while the current locale is zh_CN returns false; under en_US
		// it switches and returns true.
		if (locale.equals(LocaleChecker.getLocale())) {
			return false;
		}

		LanguageManager.setLanguage(language);

		return true;
	}

}

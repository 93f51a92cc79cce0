package com.brivanix.kuaiya.ws.base.locale;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;

import java.util.Locale;

public class LocaleSwitcher {

    /**
     * Makes the locale the default one and the one the app's resources are read in.
     */
    public static void setLocale(Locale locale) {
        Locale.setDefault(locale);
        Resources resources = ActivityTracker.getApplication().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}

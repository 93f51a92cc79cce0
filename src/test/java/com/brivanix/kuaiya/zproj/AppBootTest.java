/*
 * Boot and language tests under Robolectric. They check the application object, its theme and
 * name, and analytics start-up, and that LanguageManager switches the layout direction and locale.
 * tearDown destroys opened screens and puts back the JVM default locale that was captured when the
 * test instance was made.
 */
package com.brivanix.kuaiya.zproj;

import static com.brivanix.kuaiya.zproj.LockTestKit.closeAll;
import static com.brivanix.kuaiya.zproj.LockTestKit.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.brivanix.kuaiya.zproj.application.LockApplication;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.setting.LockSettingActivity;
import com.brivanix.kuaiya.zproj.module.splash.language.LanguageManager;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppBootTest {
    /**
     * JUnit builds a new instance for each test, so this holds the default as it was before that
     * test ran.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void tearDown() {
        closeAll();
        Locale.setDefault(defaultLocale);
    }

    /** The app boots from its manifest; analytics initialise without the SDK's error toast. */
    @Test
    public void appBootsFromItsManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, LockApplication.getInstance());
        assertEquals(R.style.AppTheme, app.getApplicationInfo().theme);
        assertEquals("AppLock", app.getString(R.string.app_name));
        // Runs anything the app posted during start-up, so analytics has had its chance to
        // initialise before its status and any toast are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UMConfigure.getInitStatus());
        assertNull(ShadowToast.getLatestToast());
    }

    /** With Arabic chosen as the app switches language, a screen lays out right-to-left. */
    @Test
    public void arabicMirrorsScreens() {
        LanguageManager.setLanguage("Arabic");
        LockSettingActivity screen = open(LockSettingActivity.class, null);
        // The window's decor view is checked, so the whole screen is covered rather than a single
        // widget.
        assertEquals(View.LAYOUT_DIRECTION_RTL, screen.getWindow().getDecorView().getLayoutDirection());
    }

    /** An empty language name, the default language, switches back from Arabic to the device's language. */
    @Test
    public void emptyLanguageSwitchesBackToDefault() {
        LanguageManager.setLanguage("Arabic");
        LanguageManager.setLanguage("");
        // The test expects the environment's default language to be English.
        assertEquals("en", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
    }
}

/*
 * Robolectric tests of SplashActivity's start-up. They cover which services start, the slogan
 * fetched from the server at ws.api.url, the delayed route to password creation, gesture unlock or
 * the lockout screen about 1.5 s later, and applying a saved language. setUp clears
 * LanguageManager's cached instance and points ws.api.url at a newly started StandInServer;
 * tearDown closes the activities, restores the JVM default locale and stops the server. The slogan
 * fetch runs off the main thread, so waitForSlogan polls the view, while the routing delay is
 * stepped with idleFor.
 */
package com.brivanix.kuaiya.zproj.module.splash;

import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivanix.kuaiya.standin.StandInServer;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.lock.GestureSelfUnlockActivity;
import com.brivanix.kuaiya.zproj.module.pwd.CreatePwdActivity;
import com.brivanix.kuaiya.zproj.module.pwd.InputPwdOutTimes;
import com.brivanix.kuaiya.zproj.module.splash.language.LanguageManager;
import com.brivanix.kuaiya.zproj.service.LoadAppListService;
import com.brivanix.kuaiya.zproj.service.LockService;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Captured when the test object is built, so tearDown can restore the process-wide default
     * that savedLanguageIsApplied changes through the activity.
     */
    private final Locale defaultLocale = Locale.getDefault();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // LanguageManager caches the saved language for the process; each test starts from its own prefs.
        ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
        // Set before any activity starts, so the slogan fetch goes to the URL this server start
        // returned.
        System.setProperty("ws.api.url", StandInServer.start());
    }

    @After
    public void tearDown() {
        closeAll();
        // Locale.setDefault is process-wide; without this, later tests would run in zh-TW.
        Locale.setDefault(defaultLocale);
        StandInServer.stop();
    }

    private SplashActivity start() {
        return open(SplashActivity.class, null);
    }

    private static String slogan(SplashActivity activity) {
        return ((TextView) activity.findViewById(R.id.slogan_text)).getText().toString();
    }

    /** Waits (bounded) for the pool thread's slogan fetch to reach the view. */
    private static void waitForSlogan(SplashActivity activity, String expected) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s, then it returns without failing; callers assert
        // afterwards, and passing "never" makes it wait the full bound so a late fetch would still
        // show up.
        for (int i = 0; i < 300 && !expected.equals(slogan(activity)); i++) {
            Thread.sleep(10);
            // Idling the main looper each round lets a result posted from the worker thread reach
            // the TextView.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * First start: the services start, the fetched slogan replaces the default, the version shows,
     * and 1.5 s later the defaults are written (lock off without usage access) and password creation
     * opens while the splash closes.
     */
    @Test
    public void firstStartShowsFetchedSloganThenCreatePwd() throws Exception {
        // MODE_IGNORED denies usage access, which leads the first start to write lock_permission
        // and app_lock_state as false.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        SplashActivity activity = start();
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals(LoadAppListService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
        // On a first start with the lock off, LoadAppListService is the only service started.
        assertNull(shadowApp.getNextStartedService());

        waitForSlogan(activity, "Your apps, your eyes only");
        assertEquals("Your apps, your eyes only", slogan(activity));
        assertEquals("AppLock v1.0",
                ((TextView) activity.findViewById(R.id.textview_version_name)).getText().toString());

        // 1400 ms and then 200 ms bracket the 1.5 s delay: nothing has started at 1.4 s, and
        // CreatePwdActivity has started by 1.6 s.
        idleFor(1400);
        assertNull(shadowApp.getNextStartedActivity());
        idleFor(200);
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(CreatePwdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CreatePwdActivity", next.getAction());
        assertTrue(activity.isFinishing());
        PrefsManager prefs = PrefsManager.getInstance();
        assertTrue(prefs.getBoolean("lock_auto_screen"));
        assertTrue(prefs.getBoolean("first_push_homepage"));
        // getBoolean with a default of true returns true when the key is absent, so asserting
        // false proves the value was written.
        assertFalse(prefs.getBoolean("lock_permission", true));
        assertFalse(prefs.getBoolean("app_lock_state", true));
        assertNull(shadowApp.getNextStartedService());
    }

    /** With usage access granted the first start switches the lock on and starts LockService. */
    @Test
    public void firstStartWithUsageAccessTurnsLockOn() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        start();
        // Takes the LoadAppListService start off the queue, so the next read after the delay is
        // LockService.
        shadowOf(app).getNextStartedService();
        idleFor(1500);
        assertTrue(PrefsManager.getInstance().getBoolean("lock_permission"));
        assertTrue(PrefsManager.getInstance().getBoolean("app_lock_state"));
        assertEquals(LockService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** A stopped server (connection refused) and an empty data dir (404) both keep the default slogan. */
    @Test
    public void failedFetchKeepsDefaultSlogan() throws Exception {
        String defaultSlogan = app.getString(R.string.app_slogan);
        // With the server stopped, the fetch fails with a refused connection.
        StandInServer.stop();
        SplashActivity activity = start();
        waitForSlogan(activity, "never");
        assertEquals(defaultSlogan, slogan(activity));

        // Set before the restart, so the new server serves from a directory that doesn't exist and
        // answers 404; it is cleared in finally so later tests get the default data.
        System.setProperty("ws.stub.data", "target/no-such-data");
        try {
            // ws.api.url is set again because the restarted server may return a different URL.
            System.setProperty("ws.api.url", StandInServer.start());
            activity = start();
            waitForSlogan(activity, "never");
            assertEquals(defaultSlogan, slogan(activity));
        } finally {
            System.clearProperty("ws.stub.data");
        }
    }

    /**
     * Later start: LockService starts when the lock is on; without an error count the gesture unlock
     * opens, with one the lockout screen gets it; a second splash while one is alive closes at once.
     */
    @Test
    public void laterStartRoutesToUnlockOrLockout() {
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.putBoolean("is_lock", false);
        // is_lock false with app_lock_state true puts the start on the later-start path with the
        // lock on, which starts LockService at once.
        prefs.putBoolean("app_lock_state", true);
        SplashActivity activity = start();
        ShadowApplication shadowApp = shadowOf(app);
        assertEquals(LoadAppListService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        assertEquals(LockService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // Only create() is run: the second splash finishes during onCreate while the first is
        // alive, and it is destroyed at once so it is not left open.
        ActivityController<SplashActivity> second = Robolectric.buildActivity(SplashActivity.class).create();
        assertTrue(second.get().isFinishing());
        second.destroy();
        assertFalse(activity.isFinishing());

        idleFor(1500);
        Intent next = shadowApp.getNextStartedActivity();
        assertEquals(GestureSelfUnlockActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lock_from_lock_main_activity", next.getStringExtra("lock_from"));
        assertTrue(activity.isFinishing());
        assertNull(shadowApp.getNextStartedActivity());
        // Closes the first run before the second start; otherwise a live splash would make the new
        // one finish at once, as the second splash above did.
        closeAll();

        // A non-zero error count sends the later start to InputPwdOutTimes, which gets the count,
        // here 3, and this app's own package name.
        prefs.putInt("input_pwd_error_times_need", 3);
        activity = start();
        idleFor(1500);
        next = shadowApp.getNextStartedActivity();
        assertEquals(InputPwdOutTimes.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("input_pwd_error_times_from", 0));
        assertEquals("com.brivanix.kuaiya.zproj", next.getStringExtra("lock_package_name"));
        assertTrue(activity.isFinishing());
    }

    /** A saved language becomes the default locale and the app's resources' locale before the layout. */
    @Test
    public void savedLanguageIsApplied() {
        // Written with commit() before start, so the activity reads Chinese_TW and maps it to
        // Locale("zh", "TW").
        app.getSharedPreferences("DmSettingPref", Context.MODE_PRIVATE).edit()
                .putString("pref_key_multi_language", "Chinese_TW").commit();
        SplashActivity activity = start();
        Locale expected = new Locale("zh", "TW");
        assertEquals(expected, Locale.getDefault());
        // Both the application's and the activity's resources are checked, because the locale must
        // reach both before the layout is inflated.
        assertEquals(expected, app.getResources().getConfiguration().getLocales().get(0));
        assertEquals(expected, activity.getResources().getConfiguration().getLocales().get(0));
    }
}

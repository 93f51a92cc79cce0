/*
 * Robolectric tests of the lockout screen InputPwdOutTimes: each test opens the screen, starts by
 * hand the TimeService it asked for, advances the main looper's clock, and checks the countdown
 * text, the stored seconds left and which unlock screen opens at zero. The first test reaches the
 * screen through the splash, with "ws.api.url" set to the address StandInServer.start returns.
 */
package com.brivanix.kuaiya.zproj.module.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.widget.TextView;

import com.brivanix.kuaiya.standin.StandInServer;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.lock.GestureSelfUnlockActivity;
import com.brivanix.kuaiya.zproj.module.lock.GestureUnlockActivity;
import com.brivanix.kuaiya.zproj.module.splash.SplashActivity;
import com.brivanix.kuaiya.zproj.service.TimeService;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


@RunWith(RobolectricTestRunner.class)
public class InputPwdOutTimesTest {
    /**
     * Set by runTimeService; tearDown destroys it so the service's posted ticks stop.
     */
    private ServiceController<TimeService> service;

    @After
    public void tearDown() {
        closeAll();
        if (service != null) {
            service.destroy();
        }
        StandInServer.stop();
    }

    /** Runs the TimeService the screen asked for, as the system would. */
    private void runTimeService(Application app) {
        // Skips any services started before TimeService, so the service runs with the screen's own
        // intent and extras.
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!TimeService.class.getName().equals(started.getComponent().getClassName()));
        // startCommand runs onStartCommand at once: it stores and broadcasts the starting seconds
        // and posts the first tick 1000 ms later.
        service = Robolectric.buildService(TimeService.class, started).create().startCommand(0, 1);
    }

    /**
     * An interrupted lockout resumes from the splash; the service counts down once a second while the
     * screen shows mm:ss highlighted, and at 0 the unlock screen opens again.
     */
    @Test
    public void countdownFromSplashReopensUnlockScreenAtZero() throws Exception {
        System.setProperty("ws.api.url", StandInServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // A stored lockout with 4 wrong tries and 62 seconds left; the splash must forward the 62
        // as "input_pwd_error_times_from".
        PrefsManager.getInstance().putBoolean("is_lock", false);
        PrefsManager.getInstance().putInt("input_pwd_error_times", 4);
        PrefsManager.getInstance().putInt("input_pwd_error_times_need", 62);
        open(SplashActivity.class, new Intent());
        // Gives the splash 2 s of main-looper time to start its next screen.
        idleFor(2000);
        Intent intent = started(InputPwdOutTimes.class);
        assertEquals(62, intent.getIntExtra("input_pwd_error_times_from", 0));

        InputPwdOutTimes activity = open(InputPwdOutTimes.class, intent);
        runTimeService(app);
        TextView text = activity.findViewById(R.id.times_out_text);
        // Delivers the first broadcast, 62 seconds, which shows as "01:02" (1 min 2 s).
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.password_times_out, 4, "01:02"), text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        // The text's first span starts where "01:02" starts, so the time is the highlighted part.
        assertEquals(text.getText().toString().indexOf("01:02"), spanned.getSpanStart(spanned.getSpans(0, 99, Object.class)[0]));
        // One tick: 62 becomes 61, and sendTimes stores it before broadcasting.
        idleFor(1000);
        assertEquals(61, PrefsManager.getInstance().getInt("input_pwd_error_times_need"));
        assertTrue(text.getText().toString().endsWith("01:01"));
        // 51 more ticks take 61 to 10, shown as "00:10"; no screen has started yet.
        idleFor(51000);
        assertTrue(text.getText().toString().endsWith("00:10"));
        assertNull(nextStarted());
        // The last 10 ticks reach 0: the service stores 0, broadcasts it and stops, and the screen
        // opens the unlock screen and finishes.
        idleFor(10000);
        assertEquals(0, PrefsManager.getInstance().getInt("input_pwd_error_times_need"));
        Intent unlock = started(GestureSelfUnlockActivity.class);
        assertEquals("lock_from_lock_main_activity", unlock.getStringExtra("lock_from"));
        assertTrue(activity.isFinishing());
    }

    /** A lockout from the lock screen over another app reopens that lock screen for the same app. */
    @Test
    public void lockoutFromLockScreenReopensItForTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // A 2-second lockout from the lock screen over com.example.mail, with no splash involved.
        InputPwdOutTimes activity = open(InputPwdOutTimes.class, new Intent().putExtra("lock_from", "lock_from_unlock")
                .putExtra("lock_package_name", "com.example.mail").putExtra("input_pwd_error_times_from", 2));
        runTimeService(app);
        // Two ticks take 2 to 0.
        idleFor(2000);
        Intent unlock = started(GestureUnlockActivity.class);
        assertEquals("com.example.mail", unlock.getStringExtra("lock_package_name"));
        assertEquals("lock_from_unlock", unlock.getStringExtra("lock_from"));
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests the password-creation screen under Robolectric using the LockTestKit helpers, and checks
 * results through PrefsManager keys and the next started activity. Each entry is taken in pairs:
 * the first sets a confirm tip, and the second either stores the code or shows an error for two
 * seconds. The action string on the opening Intent decides where the screen goes after a stored
 * code. With "CreatePwdActivity" it opens the security question. With "GestureUnlockActivity" it
 * returns without starting anything. With "GestureSelfUnlockActivity" it goes home.
 */
package com.brivanix.kuaiya.zproj.module.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivanix.kuaiya.zproj.LockTestKit.*;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.standin.StandInServer;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.module.splash.SplashActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;
import com.brivanix.kuaiya.zproj.widget.PatternLockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreatePwdActivityTest {

    @After
    public void tearDown() {
        // Runs after every test, pass or fail; StandInServer.stop is called even by tests that
        // never started the server.
        closeAll();
        StandInServer.stop();
    }

    /** First start: the splash opens this screen; a pattern drawn twice is stored and the security question follows. */
    @Test
    public void firstStartStoresPatternDrawnTwiceThenOpensSecurityQuestion() throws Exception {
        // Set before the splash is opened, so the address returned by StandInServer.start is
        // already in place when the splash runs.
        System.setProperty("ws.api.url", StandInServer.start());
        open(SplashActivity.class, new Intent());
        // Two seconds of idle time let the splash start its next screen; started then checks that
        // this screen is CreatePwdActivity and hands back its Intent.
        idleFor(2000);
        Intent intent = started(CreatePwdActivity.class);
        assertEquals("CreatePwdActivity", intent.getAction());

        // Opened with the exact Intent the splash built, so the screen sees the same action and
        // extras it would in the app.
        CreatePwdActivity activity = open(CreatePwdActivity.class, intent);
        PatternLockView pattern = activity.findViewById(R.id.lock_pattern_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        // Drawing cells 0, 1, 2 and 5 is later stored as the digit string "0125".
        draw(pattern, 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.lock_need_to_confirm),
                ((TextView) activity.findViewById(R.id.lock_tip)).getText().toString());
        // One drawing alone stores nothing and starts no screen; only the matching second drawing
        // does.
        assertNull(nextStarted());
        draw(pattern, 0, 1, 2, 5);

        // "app_lock_num" holds the code as digits in both modes, while "app_lock_type" true marks
        // pattern mode.
        assertEquals("0125", PrefsManager.getInstance().getString("app_lock_num"));
        assertTrue(PrefsManager.getInstance().getBoolean("app_lock_type"));
        Intent next = started(SecurityPwdActivity.class);
        // This extra makes SecurityPwdActivity treat the visit as first setup, where its question
        // menu opens by itself.
        assertTrue(next.getBooleanExtra("first_to_security", false));
        assertTrue(activity.isFinishing());
    }

    /** A second pattern that differs shows the error for 2 s; reset starts over; the ⋮ menu switches to a number. */
    @Test
    public void mismatchShowsErrorResetStartsOverAndMenuSwitchesToNumber() {
        // Pattern mode is chosen before opening; without this the screen starts with the number
        // panel, as in the last test.
        PrefsManager.getInstance().putBoolean("app_lock_type", true);
        CreatePwdActivity activity = open(CreatePwdActivity.class,
                new Intent("CreatePwdActivity"));
        PatternLockView pattern = activity.findViewById(R.id.lock_pattern_view);
        TextView tip = activity.findViewById(R.id.lock_tip);
        View error = activity.findViewById(R.id.error_alert_text);

        draw(pattern, 0, 1, 2, 5);
        // Cell 4 in place of cell 5 makes the confirmation differ from the first drawing.
        draw(pattern, 0, 1, 2, 4);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, tip.getVisibility());
        // After 2000 ms the error hides and the tip returns, and nothing has been stored for the
        // mismatch.
        idleFor(2000);
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("", PrefsManager.getInstance().getString("app_lock_num"));

        // Reset drops the first drawing, so the next drawing counts as a new first entry and shows
        // the confirm tip rather than the error.
        activity.findViewById(R.id.btn_reset).performClick();
        assertEquals(activity.getString(R.string.lock_first_setting_tip), tip.getText().toString());
        draw(pattern, 0, 1, 2, 4);
        assertEquals(activity.getString(R.string.lock_need_to_confirm), tip.getText().toString());

        // Menu item 0 switches to number entry: the pattern hides, the panel shows, and
        // "app_lock_type" is written false.
        activity.findViewById(R.id.create_morelock).performClick();
        pickMenuItem(0);
        NumLockPanelView panel = activity.findViewById(R.id.num_unlock_view);
        assertEquals(View.GONE, pattern.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertFalse(PrefsManager.getInstance().getBoolean("app_lock_type"));

        enter(panel, "1234");
        assertEquals(activity.getString(R.string.lock_need_to_num_confirm), tip.getText().toString());
        // A mismatching number also shows the error and starts nothing; the earlier "1234" is
        // kept, so entering "1234" again after the error clears stores it.
        enter(panel, "4321");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertNull(nextStarted());
        idleFor(2000);
        enter(panel, "1234");
        assertEquals("1234", PrefsManager.getInstance().getString("app_lock_num"));
        started(SecurityPwdActivity.class);
    }

    /** Opened from the lock screen's forgot password it resets the error count and returns; other sources go home. */
    @Test
    public void fromLockScreenResetsErrorCountOtherwiseGoesHome() {
        // Error count is preset to 5 so the test can see the lock-screen route reset it to 0.
        PrefsManager.getInstance().putInt("input_pwd_error_times", 5);
        CreatePwdActivity activity = open(CreatePwdActivity.class, new Intent("GestureUnlockActivity"));
        NumLockPanelView panel = activity.findViewById(R.id.num_unlock_view);
        // No mode was set, so the number panel takes the code; two equal entries store "2580".
        enter(panel, "2580");
        enter(panel, "2580");
        assertEquals(0, PrefsManager.getInstance().getInt("input_pwd_error_times"));
        assertEquals("2580", PrefsManager.getInstance().getString("app_lock_num"));
        // The screen finishes without starting another, leaving the lock screen that opened it.
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());

        // "is_lock" is set true first so the home route can be seen writing it false; the default
        // of true passed to getBoolean means a false read comes from a written value.
        PrefsManager.getInstance().putBoolean("is_lock", true);
        activity = open(CreatePwdActivity.class, new Intent("GestureSelfUnlockActivity"));
        panel = activity.findViewById(R.id.num_unlock_view);
        enter(panel, "1470");
        enter(panel, "1470");
        started(HomeActivity.class);
        assertFalse(PrefsManager.getInstance().getBoolean("is_lock", true));
    }
}

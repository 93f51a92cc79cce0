/*
 * Tests GestureSelfUnlockActivity, the unlock screen for this app itself. It checks that a later
 * start reaches it from the splash, that a right pattern or number opens home or settings
 * depending on lock_from and resets the error count, and that wrong entries add up in
 * input_pwd_error_times until InputPwdOutTimes opens. It also covers the security-question path to
 * CreatePwdActivity and the number pad's reset key on its own. Each test writes prefs before
 * opening the screen. The splash test points ws.api.url at a local server, which tearDown stops.
 */
package com.brivanix.kuaiya.zproj.module.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.kuaiya.standin.StandInServer;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.module.pwd.CreatePwdActivity;
import com.brivanix.kuaiya.zproj.module.pwd.InputPwdOutTimes;
import com.brivanix.kuaiya.zproj.module.setting.LockSettingActivity;
import com.brivanix.kuaiya.zproj.module.splash.SplashActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;
import com.brivanix.kuaiya.zproj.widget.PatternLockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureSelfUnlockActivityTest {

    @After
    public void tearDown() {
        closeAll();
        // Called after every test, including the ones that never started the server.
        StandInServer.stop();
    }

    /**
     * Extras naming the app's own package and the main-activity source, for tests that do not
     * assert where a right entry leads.
     */
    private static Intent mainIntent() {
        return new Intent().putExtra("lock_package_name", "com.brivanix.kuaiya.zproj")
                .putExtra("lock_from", "lock_from_lock_main_activity");
    }

    /** A later start: the splash opens this screen and the stored pattern unlocks into the home screen. */
    @Test
    public void laterStartUnlocksWithStoredPatternIntoHome() throws Exception {
        // start() returns the local server's address, and the splash's network calls are pointed
        // at it through this property.
        System.setProperty("ws.api.url", StandInServer.start());
        PrefsManager.getInstance().putBoolean("is_lock", false);
        PrefsManager.getInstance().putBoolean("app_lock_type", true);
        // The stored lock is pattern 0125 with two earlier errors. Drawing 0, 1, 2, 5 gives
        // "0125", which matches, so the count drops from 2 to 0.
        PrefsManager.getInstance().putString("app_lock_num", "0125");
        PrefsManager.getInstance().putInt("input_pwd_error_times", 2);
        open(SplashActivity.class, new Intent());
        // Lets the splash's delayed work run. started() then returns the intent it used, which is
        // opened below as the splash would open it.
        idleFor(2000);
        Intent intent = started(GestureSelfUnlockActivity.class);

        GestureSelfUnlockActivity activity = open(GestureSelfUnlockActivity.class, intent);
        draw((PatternLockView) activity.findViewById(R.id.unlock_lock_view), 0, 1, 2, 5);
        started(HomeActivity.class);
        assertEquals(0, PrefsManager.getInstance().getInt("input_pwd_error_times"));
        assertTrue(activity.isFinishing());
    }

    /** Wrong numbers add up in input_pwd_error_times: three show the error text, the fourth opens the lockout. */
    @Test
    public void threeFailuresShowErrorTheFourthOpensLockout() {
        PrefsManager.getInstance().putString("app_lock_num", "1234");
        GestureSelfUnlockActivity activity = open(GestureSelfUnlockActivity.class, mainIntent());
        NumLockPanelView panel = activity.findViewById(R.id.num_unlock_view);
        View errorText = activity.findViewById(R.id.errorText);
        // Each "1111" against stored "1234" raises the count by one. The error text shows, is
        // hidden again within 2 s, and nothing is started.
        for (int i = 1; i <= 3; i++) {
            enter(panel, "1111");
            assertEquals(i, PrefsManager.getInstance().getInt("input_pwd_error_times"));
            assertEquals(View.VISIBLE, errorText.getVisibility());
            idleFor(2000);
            assertEquals(View.INVISIBLE, errorText.getVisibility());
            assertNull(nextStarted());
        }
        enter(panel, "1111");
        Intent lockout = started(InputPwdOutTimes.class);
        // The lockout intent carries 10 in input_pwd_error_times_from and passes lock_from through
        // unchanged.
        assertEquals(10, lockout.getIntExtra("input_pwd_error_times_from", 0));
        assertEquals("lock_from_lock_main_activity", lockout.getStringExtra("lock_from"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Forgot password: the chosen question shows with one question mark; a wrong answer toasts and
     * clears the field, the right one opens password creation.
     */
    @Test
    public void forgotPasswordNeedsTheRightSecurityAnswer() {
        PrefsManager.getInstance().putString("app_lock_num", "1234");
        // The key named answer holds the question text (entry 2 of secret_string_arrary), and the
        // key named question holds the expected reply "Rex". The dialog shows the first and checks
        // typed text against the second.
        PrefsManager.getInstance().putString("app_lock_security_answer",
                RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.secret_string_arrary)[2]);
        PrefsManager.getInstance().putString("app_lock_security_question", "Rex");
        GestureSelfUnlockActivity activity = open(GestureSelfUnlockActivity.class, mainIntent());
        activity.findViewById(R.id.btn_forgetpwd).performClick();
        // Picks the first entry of the menu the forgot-password button opens.
        pickMenuItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The prompt ends with a full-width question mark.
        assertEquals("Which city were you born in？", ((TextView) dialog.findViewById(R.id.text_answer)).getText().toString());
        EditText answer = dialog.findViewById(R.id.text_mobile);

        answer.setText("Max");
        dialog.findViewById(R.id.commit_btn).performClick();
        // Idling lets the toast post before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.error_answer)));
        assertEquals("", answer.getText().toString());
        assertNull(nextStarted());

        answer.setText("Rex");
        dialog.findViewById(R.id.commit_btn).performClick();
        Intent create = started(CreatePwdActivity.class);
        // CreatePwdActivity receives the caller's simple class name as its action.
        assertEquals("GestureSelfUnlockActivity", create.getAction());
        assertTrue(activity.isFinishing());
    }

    /** The right number from the settings' lock opens the settings, as the right pattern does. */
    @Test
    public void rightNumberFromSettingsOpensSettings() {
        PrefsManager.getInstance().putString("app_lock_num", "1234");
        GestureSelfUnlockActivity activity = open(GestureSelfUnlockActivity.class,
                new Intent().putExtra("lock_from", "lock_from_setting"));
        enter((NumLockPanelView) activity.findViewById(R.id.num_unlock_view), "1234");
        started(LockSettingActivity.class);
        assertTrue(activity.isFinishing());
    }

    /** The pad's reset key, pressed with four digits held, clears them all: the next four make the PIN. */
    @Test
    public void padResetClearsAllFourDigits() {
        List<String> entered = new ArrayList<>();
        // A bare panel with no activity. The listener records each completed four-digit entry.
        NumLockPanelView panel = new NumLockPanelView(RuntimeEnvironment.getApplication());
        panel.setInputListener(entered::add);
        enter(panel, "1234");
        ((ViewGroup) panel.getChildAt(1)).getChildAt(9).performClick();
        enter(panel, "5678");
        assertEquals(Arrays.asList("1234", "5678"), entered);
    }
}

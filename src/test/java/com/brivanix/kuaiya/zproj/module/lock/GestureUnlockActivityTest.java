/*
 * Tests GestureUnlockActivity, the lock screen guarding another app (com.example.mail, source
 * lock_from_unlock). Back sends the user to the launcher home rather than the guarded app. The
 * security answer leads to CreatePwdActivity with this screen's name as the action. One wrong
 * entry after three recorded errors starts InputPwdOutTimes with package and source passed on.
 * Each step opens a fresh screen with the same extras.
 */
package com.brivanix.kuaiya.zproj.module.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.brivanix.kuaiya.zproj.LockTestKit.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.brivanix.kuaiya.zproj.LockTestKit;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.pwd.CreatePwdActivity;
import com.brivanix.kuaiya.zproj.module.pwd.InputPwdOutTimes;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GestureUnlockActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Called three times in the test. Each call starts a new activity with the same package and
     * source extras.
     */
    private GestureUnlockActivity open() {
        return LockTestKit.open(GestureUnlockActivity.class, new Intent()
                .putExtra("lock_package_name", "com.example.mail").putExtra("lock_from", "lock_from_unlock"));
    }

    /**
     * Back leaves for the home screen, never into the locked app; forgot password leads to password
     * creation for this screen; a fourth wrong entry locks out with the app and source handed on.
     */
    @Test
    public void backGoesHomeForgotPasswordAndLockout() {
        PrefsManager.getInstance().putString("app_lock_num", "1234");
        PrefsManager.getInstance().putString("app_lock_security_question", "Rex");
        GestureUnlockActivity activity = open();
        activity.onBackPressed();
        Intent home = nextStarted();
        // ACTION_MAIN with CATEGORY_HOME targets the launcher, never the locked app.
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(activity.isFinishing());

        activity = open();
        activity.findViewById(R.id.btn_forgetpwd).performClick();
        pickMenuItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_mobile)).setText("Rex");
        dialog.findViewById(R.id.commit_btn).performClick();
        Intent create = started(CreatePwdActivity.class);
        assertEquals("GestureUnlockActivity", create.getAction());

        // Three earlier errors make this single wrong entry the fourth, which locks out at once.
        PrefsManager.getInstance().putInt("input_pwd_error_times", 3);
        activity = open();
        enter((NumLockPanelView) activity.findViewById(R.id.num_unlock_view), "1111");
        Intent lockout = started(InputPwdOutTimes.class);
        assertEquals("com.example.mail", lockout.getStringExtra("lock_package_name"));
        assertEquals("lock_from_unlock", lockout.getStringExtra("lock_from"));
        assertEquals(10, lockout.getIntExtra("input_pwd_error_times_from", 0));
    }
}

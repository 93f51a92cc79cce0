/*
 * Drives GestureCreateActivity, which records a new lock. The lock must be entered twice to match,
 * and is then stored in app_lock_num, with app_lock_type true for a pattern and false for digits.
 * The activity then finishes with RESULT_OK. The first test gets its intent from
 * LockSettingActivity's change-lock button, so it opens the screen exactly as the settings do. It
 * uses that same intent twice so both kinds of lock are covered.
 */
package com.brivanix.kuaiya.zproj.module.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.setting.LockSettingActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;
import com.brivanix.kuaiya.zproj.widget.PatternLockView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureCreateActivityTest {

    @After
    public void tearDown() {
        closeAll();
    }

    /** Change lock from the settings: the other kind of lock is offered, entered twice, stored, RESULT_OK. */
    @Test
    public void changeLockRecordsNewLockTwiceAndReturnsOk() {
        // The current lock is a pattern (type true, stored 0125), so changing it offers the digit
        // panel.
        PrefsManager.getInstance().putBoolean("app_lock_type", true);
        PrefsManager.getInstance().putString("app_lock_num", "0125");
        LockSettingActivity settings = open(LockSettingActivity.class, new Intent());
        settings.findViewById(R.id.change_lock).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(GestureCreateActivity.class.getName(), intent.getComponent().getClassName());

        GestureCreateActivity activity = open(GestureCreateActivity.class, intent);
        NumLockPanelView panel = activity.findViewById(R.id.num_unlock_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        enter(panel, "3690");
        // One entry is not enough: the screen stays open waiting for the confirming entry.
        assertFalse(activity.isFinishing());
        enter(panel, "3690");
        assertEquals("3690", PrefsManager.getInstance().getString("app_lock_num"));
        assertFalse(PrefsManager.getInstance().getBoolean("app_lock_type"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // The previous save set app_lock_type to false, so the same intent now offers the pattern
        // view. Cells 6, 4, 2, 5, 8 drawn twice are stored as the string "64258".
        activity = open(GestureCreateActivity.class, intent);
        PatternLockView pattern = activity.findViewById(R.id.lock_pattern_view);
        assertEquals(View.VISIBLE, pattern.getVisibility());
        draw(pattern, 6, 4, 2, 5, 8);
        draw(pattern, 6, 4, 2, 5, 8);
        assertEquals("64258", PrefsManager.getInstance().getString("app_lock_num"));
        assertTrue(PrefsManager.getInstance().getBoolean("app_lock_type"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Reset after a first entry on the input shown by default (digits for a pattern user) starts that input over. */
    @Test
    public void resetStartsTheShownInputOver() {
        // A pattern user opened without extras sees the digit panel. The reset throws away "1234".
        // Without it, the first "5678" would be taken as a non-matching confirmation of "1234".
        PrefsManager.getInstance().putBoolean("app_lock_type", true);
        GestureCreateActivity activity = open(GestureCreateActivity.class, new Intent());
        NumLockPanelView panel = activity.findViewById(R.id.num_unlock_view);
        enter(panel, "1234");
        activity.findViewById(R.id.btn_reset).performClick();
        enter(panel, "5678");
        enter(panel, "5678");
        assertEquals("5678", PrefsManager.getInstance().getString("app_lock_num"));
        assertTrue(activity.isFinishing());
    }
}

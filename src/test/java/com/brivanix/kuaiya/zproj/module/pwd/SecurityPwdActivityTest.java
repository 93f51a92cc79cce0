/*
 * Tests the security-question screen that follows first password setup. With "first_to_security"
 * true the question menu opens by itself after a short delay. Saving stores the picked question
 * under "app_lock_security_answer" and the typed answer under "app_lock_security_question", shows
 * a toast and starts RadarActivityOne. Saving with nothing picked only shows a toast, while "next"
 * starts RadarActivityOne without storing anything.
 */
package com.brivanix.kuaiya.zproj.module.pwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.radar.RadarActivityOne;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityPwdActivityTest {
    @After
    public void tearDown() {
        closeAll();
    }

    /** First setup: the question menu opens by itself; a picked question and its answer are saved, then the radar. */
    @Test
    public void pickedQuestionAndAnswerAreSavedThenRadarOpens() {
        SecurityPwdActivity activity = open(SecurityPwdActivity.class, new Intent().putExtra("first_to_security", true));
        // 500 ms gives the menu time to open itself before an item is picked.
        idleFor(500);
        // Index 2 picks the third question, the same entry read from secret_string_arrary on the
        // next line.
        pickMenuItem(2);
        String question = activity.getResources().getStringArray(R.array.secret_string_arrary)[2];
        // The picked question text is placed in the field with id security_answer.
        assertEquals(question, ((EditText) activity.findViewById(R.id.security_answer)).getText().toString());
        ((EditText) activity.findViewById(R.id.security_question)).setText("Rex");
        // The answer "Rex" was typed into the field with id security_question; save stores both
        // fields.
        activity.findViewById(R.id.security_save).performClick();
        // Idling lets the toast and the next-screen start be processed before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(question, PrefsManager.getInstance().getString("app_lock_security_answer"));
        assertEquals("Rex", PrefsManager.getInstance().getString("app_lock_security_question"));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.save_secret)));
        started(RadarActivityOne.class);
        assertTrue(activity.isFinishing());
    }

    /** Saving with no question chosen only asks for one; "next" goes on without saving. */
    @Test
    public void saveWithoutQuestionAsksForOneAndNextSkips() {
        SecurityPwdActivity activity = open(SecurityPwdActivity.class, new Intent().putExtra("first_to_security", true));
        // With no question picked, save only shows need_one_answer and starts no screen.
        activity.findViewById(R.id.security_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.need_one_answer)));
        assertNull(nextStarted());

        activity.findViewById(R.id.next_action).performClick();
        started(RadarActivityOne.class);
        // "Next" went on without writing, so the answer key still reads as the empty default.
        assertEquals("", PrefsManager.getInstance().getString("app_lock_security_answer"));
    }
}

/*
 * Checks BdActivity's two actions. The copy button puts the bd_email string on the clipboard and
 * toasts bd_email_copied. The contact button starts an ACTION_SENDTO mailto intent to the same
 * address with the subject WebShare SDK.
 */
package com.brivanix.kuaiya.zproj.module.setting.settingaboutme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivanix.kuaiya.zproj.applockz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BdActivityTest {
    private ActivityController<BdActivity> controller;

    @After
    public void tearDown() {
        // controller stays null if building the activity throws, so tearDown checks it before
        // destroying.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Copy puts the address on the clipboard and toasts; contact opens a mail composer to it. */
    @Test
    public void copyAndContactUseTheBdEmail() {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(BdActivity.class).setup();
        BdActivity activity = controller.get();
        String email = app.getString(R.string.bd_email);

        activity.findViewById(R.id.fab_copy).performClick();
        // Idles the main looper so the toast posted by the copy has been shown before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.bd_email_copied)));

        activity.findViewById(R.id.button_contact_us).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The data must be exactly mailto: followed by the address, with no query part.
        assertEquals("mailto:" + email, mail.getDataString());
        assertEquals("WebShare SDK", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}

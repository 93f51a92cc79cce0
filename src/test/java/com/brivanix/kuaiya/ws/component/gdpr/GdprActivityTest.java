/*
 * Tests the consent flow under Robolectric. requestConsent collects the statuses the consent
 * helper reports, gdprStarted drains the application's queue of started activities looking for
 * GdprActivity, and tearDown destroys every screen the tests opened. The first test shows that an
 * unknown status sends the home screen to the consent screen. The second shows that each button
 * stores its status and that the checker then starts nothing.
 */
package com.brivanix.kuaiya.ws.component.gdpr;

import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brivanix.kuaiya.ws.component.R;
import com.brivanix.kuaiya.ws.component.gdpr.consent.ConsentCallback;
import com.brivanix.kuaiya.ws.component.gdpr.consent.ConsentHelper;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GdprActivityTest {
    @After
    public void tearDown() {
        closeAll();
    }

    private static List<ConsentStatus> requestConsent(Application app) {
        final List<ConsentStatus> answers = new ArrayList<>();
        ConsentHelper.requestConsent(app, false, new String[] {"pub-0"}, new ConsentCallback() {
            @Override
            public void onConsentResult(ConsentStatus status) {
                answers.add(status);
            }
        });
        // Idling the main looper lets any callback posted to it arrive before the list is
        // returned. If no answer came, the list is empty and get(0) in a test throws.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /** Screens the app opened after HomeActivity, up to none left. */
    private static boolean gdprStarted(Application app) {
        // Each call removes an intent from the queue; on a match the loop returns early and leaves
        // any later intents in place.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && GdprActivity.class.getName().equals(next.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Consent answers unknown on the stand-in, so opening the home screen opens the consent screen. */
    @Test
    public void homeOpensConsentScreenWhileConsentUnknown() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ConsentStatus.UNKNOWN, requestConsent(app).get(0));
        open(HomeActivity.class, null);
        // Lets the home screen's posted work run before the queue of started screens is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gdprStarted(app));
    }

    /** The screen stores the chosen status through the consent SDK and closes; consent is then no longer asked. */
    @Test
    public void choiceIsStoredAndScreenCloses() {
        Application app = RuntimeEnvironment.getApplication();
        GdprActivity gdpr = open(GdprActivity.class, null);
        gdpr.findViewById(R.id.button_gdpr_non_personalized).performClick();
        assertTrue(gdpr.isFinishing());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertEquals(ConsentStatus.NON_PERSONALIZED, requestConsent(app).get(0));

        GdprActivity again = open(GdprActivity.class, null);
        again.findViewById(R.id.button_gdpr_personalized).performClick();
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        // Empties the queue so that only screens started by check() can show up next.
        shadowOf(app).clearNextStartedActivities();
        GdprHelper.ConsentChecker.check(again);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

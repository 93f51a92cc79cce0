/*
 * Tests the second accessibility scan screen, which reuses RadarActivityOneTest's clock helpers
 * but returns its outcome to the caller instead of going home. The screen shows a banner ad view
 * and, once set up, has KeyWatcherReceiver registered for ACTION_CLOSE_SYSTEM_DIALOGS until it is
 * paused. After an 1800 ms scan, both fix_applock and the settings button open accessibility
 * settings. With access on, the optimise run ends with the screen finishing with RESULT_OK and
 * "get_access_permission" true. With access off, a title click finishes it with RESULT_OK and that
 * extra false.
 */
package com.brivanix.kuaiya.zproj.module.radar;

import static com.brivanix.kuaiya.zproj.module.radar.RadarActivityOneTest.advance;
import static com.brivanix.kuaiya.zproj.module.radar.RadarActivityOneTest.shown;
import static com.brivanix.kuaiya.zproj.module.radar.RadarActivityOneTest.spinners;
import static com.brivanix.kuaiya.zproj.module.radar.RadarActivityOneTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.brivanix.kuaiya.zproj.ad.BigBannerAdWrapperView;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.receiver.KeyWatcherReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class RadarActivityTwoTest {
    /**
     * A new scheduler per test instance, so no clock time carries between tests.
     */
    private final TestScheduler clock = new TestScheduler();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<RadarActivityTwo> controller;
    private RadarActivityTwo activity;

    @Before
    public void setUp() {
        // Hooked before the activity is built so its timers use the test clock from the start.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        controller = Robolectric.buildActivity(RadarActivityTwo.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        RxJavaHooks.reset();
    }

    private boolean keyWatcherRegistered() {
        // Looks through every receiver registered with the application and returns true only for a
        // KeyWatcherReceiver whose filter has ACTION_CLOSE_SYSTEM_DIALOGS.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() instanceof KeyWatcherReceiver
                    && w.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void scanThenFixWithAccessOnOptimisesAndReturns() {
        assertTrue(activity.findViewById(R.id.adView) instanceof BigBannerAdWrapperView);
        assertTrue(keyWatcherRegistered());
        // fix_applock stays hidden until the scan ends.
        assertFalse(shown(activity, R.id.fix_applock));
        // This screen's scan ends within 1800 ms, much sooner than the 5600 ms used for the first
        // screen.
        advance(clock, 1800);
        assertEquals("90", text(activity, R.id.check_tv_score));
        assertEquals(activity.getString(R.string.need_fix), text(activity, R.id.wifi_acclerate_tv_tip));
        assertTrue(shown(activity, R.id.fix_applock));
        assertTrue(shown(activity, R.id.wifi_acclerate_btn));

        activity.findViewById(R.id.fix_applock).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        // As on the first screen, the guide toast arrives within 300 ms after settings open.
        advance(clock, 300);
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.guide_tip_view));

        ShadowChoreographer.setPaused(true); // frames, and so the spinners, follow the clock
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Access is on before the result arrives, so the screen switches to the optimise layout.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(shown(activity, R.id.check_layout_optimize));
        // One optimise run: its first tick shows 90 raised by 1 to 5; its last stops the spinners.
        advance(clock, 600);
        // The first value varies within a range, so the check accepts any of 91 to 95 and prints
        // the value read if it fails.
        int first = Integer.parseInt(text(activity, R.id.wifi_acclerate_tv_optimze_core));
        assertTrue(String.valueOf(first), first > 90 && first <= 95);
        // 1000 ms more brings the run to 100.
        advance(clock, 1000);
        assertEquals("100", text(activity, R.id.wifi_acclerate_tv_optimze_core));
        float[] spun = spinners(activity);
        advance(clock, 200);
        assertArrayEquals(spun, spinners(activity), 0f);
        // When the run ends the screen finishes by itself and reports access to its caller.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("get_access_permission", false));
    }

    @Test
    public void settingsWithAccessOffThenTitleReturnsWithoutPermission() {
        // Lets the scan end so the settings button is shown before it is clicked.
        advance(clock, 1800);
        activity.findViewById(R.id.wifi_acclerate_btn).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        // Access was never switched on, so no optimise run starts and the screen stays open.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(shown(activity, R.id.check_layout_optimize));
        assertFalse(activity.isFinishing());

        // The title click also finishes with RESULT_OK; passing true as the default means a false
        // read comes from a written extra.
        activity.findViewById(R.id.textview_title).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("get_access_permission", true));
        // Pausing the screen is what removes the key watcher receiver.
        controller.pause();
        assertFalse(keyWatcherRegistered());
    }
}

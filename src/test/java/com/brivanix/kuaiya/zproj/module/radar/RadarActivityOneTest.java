/*
 * Tests the first-run scan screen that asks for accessibility access. Its Rx timers run on a
 * TestScheduler hooked in as the computation scheduler in setUp and removed in tearDown. The
 * advance helper moves that scheduler and the main looper together in 50 ms steps, so ticks and
 * the UI work they post keep pace. The flow scans to a score of 90, sends the user to
 * accessibility settings with a guide toast, then runs an optimise pass to 100 and goes home once
 * access is on. Back shows a dialog while access is off. The static helpers are reused by
 * RadarActivityTwoTest.
 */
package com.brivanix.kuaiya.zproj.module.radar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.activity.webpage.WebPageActivity;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

@RunWith(RobolectricTestRunner.class)
public class RadarActivityOneTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a clock starting at zero.
     */
    private final TestScheduler clock = new TestScheduler();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<RadarActivityOne> controller;
    private RadarActivityOne activity;

    /** Rx intervals run on the test clock, moved together with the main looper's clock. */
    static void advance(TestScheduler clock, long millis) {
        // Time moves in 50 ms steps, rounded up: 600 runs 12 steps, and 120 runs 3 steps (t = 0,
        // 50, 100), that is 150 ms.
        for (long t = 0; t < millis; t += 50) {
            // Rx moves first, then the looper, so work an Rx tick posts to the main thread runs
            // within the same step.
            clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The rotations of the optimise run's two spinners. */
    static float[] spinners(Activity activity) {
        // Comparing these two rotations before and after a wait shows whether the spinners are
        // still turning.
        return new float[] {activity.findViewById(R.id.image1).getRotation(), activity.findViewById(R.id.image3).getRotation()};
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Before
    public void setUp() {
        // Must be hooked before the activity is built, so timers it creates during setup already
        // use the test clock and fire only when advance moves it.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        controller = Robolectric.buildActivity(RadarActivityOne.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        // Restores the default hooks so later test classes get real Rx schedulers.
        RxJavaHooks.reset();
    }

    private Intent clickAndGetStarted(int id) {
        activity.findViewById(id).performClick();
        // Returns the next activity started after the click, or null if none was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void scanThenSettingsWithAccessOnOptimisesAndGoesHome() {
        // 600 ms into the scan the tip reads either "Scanning" or "Checking", and the settings
        // button is still hidden.
        advance(clock, 600);
        assertTrue(text(activity, R.id.wifi_acclerate_tv_tip).startsWith("Scanning")
                || text(activity, R.id.wifi_acclerate_tv_tip).startsWith("Checking"));
        assertFalse(shown(activity, R.id.wifi_acclerate_btn));
        // At 5600 ms the scan has ended with score 90 and the need_fix tip; 600 ms more shows that
        // tip stays.
        advance(clock, 5000);
        assertEquals("90", text(activity, R.id.check_tv_score));
        assertEquals(activity.getString(R.string.need_fix), text(activity, R.id.wifi_acclerate_tv_tip));
        assertTrue(shown(activity, R.id.wifi_acclerate_btn));
        advance(clock, 600);
        assertEquals(activity.getString(R.string.need_fix), text(activity, R.id.wifi_acclerate_tv_tip));

        // The count is taken before the click so the test can show the guide toast arrives only
        // later, within 300 ms, not at the click itself.
        int toasts = ShadowToast.shownToastCount();
        Intent settings = clickAndGetStarted(R.id.wifi_acclerate_btn);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        assertEquals(toasts, ShadowToast.shownToastCount());
        advance(clock, 300);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.guide_tip_view));

        ShadowChoreographer.setPaused(true); // frames, and so the spinners, follow the clock
        // Access is switched on before the result arrives, because the screen reads the system
        // setting, not the result code, which stays RESULT_CANCELED.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(shown(activity, R.id.check_layout_optimize));
        assertFalse(shown(activity, R.id.check_layout_acclerate));
        // 1600 ms of optimise ticks take the score to 100 and the tip to the solve text.
        advance(clock, 1600);
        assertEquals("100", text(activity, R.id.wifi_acclerate_tv_optimze_core));
        assertEquals(activity.getString(R.string.solve), text(activity, R.id.wifi_optimize_tv_tip));
        // The last tick stops the spinners.
        float[] spun = spinners(activity);
        advance(clock, 200);
        // A delta of 0 requires the rotations to be exactly unchanged.
        assertArrayEquals(spun, spinners(activity), 0f);
        // Once access is on, back asks nothing.
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());

        // Set true so the next button can be seen writing it false on the way home.
        PrefsManager.getInstance().putBoolean("is_lock", true);
        Intent home = clickAndGetStarted(R.id.push_next_btn);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(PrefsManager.getInstance().getBoolean("is_lock", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDialogChoicesAndPrivacyLink() {
        // The privacy link opens WebPageActivity with the privacy URL string passed in
        // "webpage_data".
        Intent page = clickAndGetStarted(R.id.textview_privacy_statement);
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(activity.getString(R.string.statement_privacy_url_applockz), page.getStringExtra("webpage_data"));

        // To solve: settings again; back from them with access still off leaves the scan screen.
        activity.onBackPressed();
        // Access is off in this test, so back shows the dialog rather than leaving.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_permission).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());
        // Access was never switched on, so returning from settings leaves the scan screen showing
        // and the activity open.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(shown(activity, R.id.check_layout_optimize));
        assertFalse(activity.isFinishing());

        // Keep the risk: home.
        activity.onBackPressed();
        // Choosing btn_cancle in a fresh back dialog starts home and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}

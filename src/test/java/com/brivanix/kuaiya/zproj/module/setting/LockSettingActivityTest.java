/*
 * Drives the lock settings screen under Robolectric and checks what each control writes to
 * PrefsManager and how it changes other screens. The statically imported helpers (open, started,
 * tabs, rows, waitUntil, idleFor, enter, printedBy, closeAll) open activities, read the home tabs'
 * rows and run the main looper. tearDown calls closeAll after every test, so activities from one
 * test don't carry into the next. The first test reaches the settings through home's more menu,
 * and the other two open them directly. Preference keys are plain strings that must match the
 * app's own, so renaming a key breaks these assertions.
 */
package com.brivanix.kuaiya.zproj.module.setting;

import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.lock.GestureCreateActivity;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LockSettingActivityTest {
    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Passes null as the intent argument, for tests that don't need to come in from home.
     */
    private LockSettingActivity openSettings() {
        return open(LockSettingActivity.class, null);
    }

    /** Home's more menu opens the settings; the lock-all switch locks, then unlocks, every app in both tabs. */
    @Test
    public void lockAllSwitchRelocksHomeTabs() throws Exception {
        // Calc is paired with true and lands in the first tab, while Maps and Notes, paired with
        // false, land in the second, as the expected rows below show.
        installAndLoad("Calc", true, "Maps", false, "Notes", false);
        // Sets lock_permission before home opens, so the lock-all flow runs with that flag already
        // true.
        PrefsManager.getInstance().putBoolean("lock_permission", true);
        HomeActivity home = open(HomeActivity.class, null);
        Fragment sys = tabs(home).get(0);
        Fragment user = tabs(home).get(1);
        // The more button opens a menu, and its first entry must start LockSettingActivity,
        // because started() is asked for exactly that intent.
        home.findViewById(R.id.imageview_more).performClick();
        pickMenuItem(0);
        // Opens the settings with the very intent home started, so the path from home is exercised
        // end to end.
        LockSettingActivity settings = open(LockSettingActivity.class, started(LockSettingActivity.class));
        settings.findViewById(R.id.switch_lock_all).performClick();
        // One click sets locked_all_app at once, but the tabs refresh later, which is why the rows
        // are checked with waitUntil.
        assertTrue(PrefsManager.getInstance().getBoolean("locked_all_app"));
        // In the locked state each tab's header reads "Locked" and each app name gets a trailing
        // asterisk, so Maps becomes Maps*.
        waitUntil(() -> rows(sys).equals(Arrays.asList("Locked", "Calc*"))
                && rows(user).equals(Arrays.asList("Locked", "Maps*", "Notes*")));
        // A second click on the same switch turns lock-all off: the header goes back to "A~Z" and
        // the names lose their asterisks.
        settings.findViewById(R.id.switch_lock_all).performClick();
        waitUntil(() -> rows(sys).equals(Arrays.asList("A~Z", "Calc"))
                && rows(user).equals(Arrays.asList("A~Z", "Maps", "Notes")));
        assertFalse(PrefsManager.getInstance().getBoolean("locked_all_app"));
    }

    /**
     * Depth-first search that returns the first view of the given class: the view itself if it
     * matches, otherwise each child in order, recursively, and null if nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each switch stores its key; a time row stores its index, custom asks for minutes (a too long number doesn't crash) and stores them. */
    @Test
    public void switchesAndAutoLockTimeAreStored() {
        LockSettingActivity settings = openSettings();
        // switches and keys are parallel arrays, so the switch at index i must set keys[i]. The
        // key is also the assertion message, so a failure names the key.
        int[] switches = {R.id.switch_lock_shake, R.id.switch_hide_line, R.id.switch_installer_lock, R.id.switch_auto_screen};
        String[] keys = {"lock_set_shake", "lock_is_hide_line", "installer_lock", "lock_auto_screen"};
        for (int i = 0; i < switches.length; i++) {
            settings.findViewById(switches[i]).performClick();
            assertTrue(keys[i], PrefsManager.getInstance().getBoolean(keys[i]));
        }
        RecyclerView times = settings.findViewById(R.id.lock_time_list);
        // There are six time rows. Index 3 is stored directly with no dialog, and index 5 is the
        // custom row that asks for minutes.
        assertEquals(6, times.getAdapter().getItemCount());
        times.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, PrefsManager.getInstance().getInt("lock_time_index"));
        // A fixed row must not open any dialog.
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(100);
        // First an 11-digit entry, too large for an int, which must not crash, then 7. Each round
        // reopens the dialog and idles the main looper so the positive button's handling finishes
        // before the next round.
        for (String minutes : new String[]{"99999999999", "7"}) {
            times.findViewHolderForAdapterPosition(5).itemView.performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            find(ask.getWindow().getDecorView(), EditText.class).setText(minutes);
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the final state is checked: custom index 5 with the last entry, 7. What the
        // overflowing entry stored in between is not asserted.
        assertEquals(5, PrefsManager.getInstance().getInt("lock_time_index"));
        assertEquals(7, PrefsManager.getInstance().getInt("lock_time_custom_minutes"));
    }

    /** Change lock: the create screen takes a new number twice (a wrong one vibrates with the shake switch on), then toasts, with no permission check run. */
    @Test
    public void changeLockRoundTripStoresNewLock() {
        // Starts with app_lock_type true. The test expects the number panel on the create screen,
        // and the flag to be false once a new number is saved.
        PrefsManager.getInstance().putBoolean("app_lock_type", true);
        LockSettingActivity settings = openSettings();
        // Shake is turned on so that a wrong confirmation should vibrate.
        settings.findViewById(R.id.switch_lock_shake).performClick();
        settings.findViewById(R.id.change_lock).performClick();
        // The intent that starts the create screen is kept so it can be handed back with a result
        // at the end.
        Intent next = started(GestureCreateActivity.class);
        GestureCreateActivity create = open(GestureCreateActivity.class, next);
        NumLockPanelView panel = create.findViewById(R.id.num_unlock_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // 1234 is taken as the new number, and 5678 is a confirmation that doesn't match it.
        enter(panel, "1234");
        enter(panel, "5678");
        Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
        // The mismatch vibrated with the pattern 100, 100, 100, 100 ms. The vibrator comes from
        // the settings context, which is the same system service the create screen uses.
        assertArrayEquals(new long[]{100, 100, 100, 100}, shadowOf(vibrator).getPattern());
        // After 500 ms of looper time the create screen is still open, waiting for another
        // confirmation.
        idleFor(500);
        assertFalse(create.isFinishing());
        // A matching 1234 confirms: the screen finishes with RESULT_OK, stores 1234 under
        // app_lock_num and clears app_lock_type.
        enter(panel, "1234");
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals("1234", PrefsManager.getInstance().getString("app_lock_num"));
        assertFalse(PrefsManager.getInstance().getBoolean("app_lock_type"));
        // Hands the result back to the settings while capturing console output. Empty output is
        // the test's sign that no permission check ran before the toast.
        assertEquals("", printedBy(() -> shadowOf(settings).receiveResult(next, Activity.RESULT_OK, null)));
        assertEquals(settings.getString(R.string.home_set_lock_changed), ShadowToast.getTextOfLatestToast());
    }
}

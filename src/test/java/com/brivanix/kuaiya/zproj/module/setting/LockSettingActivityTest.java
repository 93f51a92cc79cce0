package com.brivanix.kuaiya.zproj.module.setting;

import static com.brivanix.kuaiya.zproj.module.main.HomeTestApps.installAndLoad;
import static com.brivanix.kuaiya.zproj.module.main.HomeTestApps.rows;
import static com.brivanix.kuaiya.zproj.module.main.HomeTestApps.waitUntil;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.lock.GestureCreateActivity;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockSettingActivityTest {
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private LockSettingActivity openSettings() {
        return open(LockSettingActivity.class, null);
    }

    /** Home's more menu opens the settings; the lock-all switch locks, then unlocks, every app in both tabs. */
    @Test
    public void lockAllSwitchRelocksHomeTabs() throws Exception {
        installAndLoad("Calc", true, "Maps", false, "Notes", false);
        PrefsManager.getInstance().putBoolean("lock_permission", true);
        HomeActivity home = open(HomeActivity.class, null);
        waitUntil(() -> home.getSupportFragmentManager().getFragments().size() == 2);
        Fragment sys = home.getSupportFragmentManager().getFragments().get(0);
        Fragment user = home.getSupportFragmentManager().getFragments().get(1);
        home.findViewById(R.id.imageview_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(menu.getContentView(), ListView.class);
        items.performItemClick(null, 0, items.getAdapter().getItemId(0));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LockSettingActivity.class.getName(), next.getComponent().getClassName());
        LockSettingActivity settings = open(LockSettingActivity.class, next);
        settings.findViewById(R.id.switch_lock_all).performClick();
        assertTrue(PrefsManager.getInstance().getBoolean("locked_all_app"));
        waitUntil(() -> rows(sys).equals(Arrays.asList("Locked", "Calc*"))
                && rows(user).equals(Arrays.asList("Locked", "Maps*", "Notes*")));
        settings.findViewById(R.id.switch_lock_all).performClick();
        waitUntil(() -> rows(sys).equals(Arrays.asList("A~Z", "Calc"))
                && rows(user).equals(Arrays.asList("A~Z", "Maps", "Notes")));
        assertFalse(PrefsManager.getInstance().getBoolean("locked_all_app"));
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Each switch stores its key; a time row stores its index, custom asks for minutes and stores them. */
    @Test
    public void switchesAndAutoLockTimeAreStored() {
        LockSettingActivity settings = openSettings();
        int[] switches = {R.id.switch_lock_shake, R.id.switch_hide_line, R.id.switch_installer_lock, R.id.switch_auto_screen};
        String[] keys = {"lock_set_shake", "lock_is_hide_line", "installer_lock", "lock_auto_screen"};
        for (int i = 0; i < switches.length; i++) {
            settings.findViewById(switches[i]).performClick();
            assertTrue(keys[i], PrefsManager.getInstance().getBoolean(keys[i]));
        }
        RecyclerView times = settings.findViewById(R.id.lock_time_list);
        assertEquals(6, times.getAdapter().getItemCount());
        times.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, PrefsManager.getInstance().getInt("lock_time_index"));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        times.findViewHolderForAdapterPosition(5).itemView.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        find(ask.getWindow().getDecorView(), EditText.class).setText("7");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, PrefsManager.getInstance().getInt("lock_time_index"));
        assertEquals(7, PrefsManager.getInstance().getInt("lock_time_custom_minutes"));
    }

    private static void press(View panel, String digits) {
        for (char digit : digits.toCharArray()) {
            ArrayList<View> keys = new ArrayList<>();
            panel.findViewsWithText(keys, String.valueOf(digit), View.FIND_VIEWS_WITH_TEXT);
            for (View key : keys) {
                if (((TextView) key).getText().toString().equals(String.valueOf(digit))) {
                    key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                }
            }
        }
    }

    /** Change lock: the create screen takes a new number twice (a wrong one vibrates with the shake switch on), then toasts. */
    @Test
    public void changeLockRoundTripStoresNewLock() {
        PrefsManager.getInstance().putBoolean("app_lock_type", true);
        LockSettingActivity settings = openSettings();
        settings.findViewById(R.id.switch_lock_shake).performClick();
        settings.findViewById(R.id.change_lock).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(GestureCreateActivity.class.getName(), next.getComponent().getClassName());
        GestureCreateActivity create = open(GestureCreateActivity.class, next);
        View panel = create.findViewById(R.id.num_unlock_view);
        assertEquals(View.VISIBLE, panel.getVisibility());
        press(panel, "1234");
        press(panel, "5678");
        Vibrator vibrator = (Vibrator) settings.getSystemService(Context.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{100, 100, 100, 100}, shadowOf(vibrator).getPattern());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(create.isFinishing());
        press(panel, "1234");
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertEquals("1234", PrefsManager.getInstance().getString("app_lock_num"));
        assertFalse(PrefsManager.getInstance().getBoolean("app_lock_type"));
        shadowOf(settings).receiveResult(next, Activity.RESULT_OK, null);
        assertEquals(settings.getString(R.string.home_set_lock_changed), ShadowToast.getTextOfLatestToast());
    }
}

package com.brivanix.kuaiya.zproj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.service.LoadAppListService;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;
import com.brivanix.kuaiya.zproj.widget.PatternLockView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared test set-up: opens screens, waits for worker threads, installs apps, enters a pattern or a number
 * the way a finger does (through the views' own touch handling) and reads the home screen's tabs.
 */
public class LockTestKit {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Builds and shows a screen; closeAll() destroys it. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    public static void closeAll() {
        for (ActivityController<?> controller : OPEN) {
            controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen started, which must be cls. */
    public static Intent started(Class<?> cls) {
        Intent intent = nextStarted();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return intent;
    }

    /** What the action prints to System.err. */
    public static String printedBy(Runnable action) {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return printed.toString();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (background threads get real time), at most 5 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            idleFor(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Installs an app (label, system?), with a launcher entry if launcher is set. */
    public static void install(String pkg, String label, boolean system, boolean launcher) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        pm.installPackage(pi);
        if (launcher) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            ActivityInfo activity = pm.addActivityIfNotPresent(main);
            activity.applicationInfo = ai;
            activity.nonLocalizedLabel = label;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    /** Installs launcher apps com.example.(label in lower case) (label, system?) and fills the lock table as the splash's service does. */
    public static void installAndLoad(Object... labelAndSystem) {
        for (int i = 0; i < labelAndSystem.length; i += 2) {
            String label = (String) labelAndSystem[i];
            install("com.example." + label.toLowerCase(), label, (Boolean) labelAndSystem[i + 1], true);
        }
        Robolectric.buildIntentService(LoadAppListService.class, new Intent()).handleIntent();
    }

    /** Grants (MODE_ALLOWED) or refuses usage access to this app, as the system settings screen does. */
    public static void setUsageAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Whether the lock table locks the app and holds no unlock flag for it. */
    public static boolean locked(String pkg) {
        AppLockManager manager = new AppLockManager(RuntimeEnvironment.getApplication());
        return manager.isLockedByPackage(pkg) && !manager.hasUnLockFlag(pkg);
    }

    /** The home screen's two tabs (system apps, user apps), once its loader has added them. */
    public static List<Fragment> tabs(HomeActivity home) throws Exception {
        waitUntil(() -> home.getSupportFragmentManager().getFragments().size() == 2);
        return home.getSupportFragmentManager().getFragments();
    }

    /** The rows of a tab as shown: section titles, app names, "name*" for a row with the lock overlay. */
    public static List<String> rows(Fragment tab) {
        RecyclerView grid = tab.getView().findViewById(R.id.recycler_grid);
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            View item = holder == null ? null : holder.itemView;
            TextView title = item == null ? null : item.findViewById(R.id.text_adapter_title_name);
            if (item == null) {
                rows.add("?"); // not laid out (below the 4000 px measured)
            } else if (title != null) {
                rows.add(title.getText().toString());
            } else {
                rows.add(((TextView) item.findViewById(R.id.app_name_text)).getText()
                        + (item.findViewById(R.id.outside_view).getVisibility() == View.VISIBLE ? "*" : ""));
            }
        }
        return rows;
    }

    /** The app icon of the named row in a tab, for tapping. */
    public static View icon(Fragment tab, String name) {
        rows(tab);
        RecyclerView grid = tab.getView().findViewById(R.id.recycler_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView label = grid.getChildAt(i).findViewById(R.id.app_name_text);
            if (label != null && label.getText().toString().equals(name)) {
                return grid.getChildAt(i).findViewById(R.id.app_image_icon);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Draws through the given cells (0-8, row by row) of a laid-out PatternLockView. */
    public static void draw(PatternLockView view, int... cells) {
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - size * 3) / 2;
        float top = (view.getHeight() - size * 3) / 2;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = left + (cells[i] % 3 + 0.5f) * size;
            float y = top + (cells[i] / 3 + 0.5f) * size;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, action, x, y, 0));
            if (i == cells.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses and releases each digit key of the panel. */
    public static void enter(NumLockPanelView panel, String digits) {
        for (char c : digits.toCharArray()) {
            View key = findKey(panel, String.valueOf(c));
            long t = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row at position in the DropPopMenu shown last. */
    public static void pickMenuItem(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (!popup.isShowing()) {
            throw new AssertionError("no menu shown");
        }
        ListView list = (ListView) ((ViewGroup) popup.getContentView()).getChildAt(1);
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View findKey(View view, String digit) {
        if (view instanceof TextView && digit.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View key = findKey(((ViewGroup) view).getChildAt(i), digit);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }
}

package com.brivanix.kuaiya.zproj.module.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.service.LoadAppListService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared set-up for the home screen tests: installed launcher apps, the lock table, waits, reading a tab. */
public class HomeTestApps {

    /** Installs launcher apps (label, system?) and fills the lock table as the splash's service does. */
    public static void installAndLoad(Object... labelAndSystem) {
        for (int i = 0; i < labelAndSystem.length; i += 2) {
            String label = (String) labelAndSystem[i];
            String pkg = "com.example." + label.toLowerCase();
            ApplicationInfo ai = new ApplicationInfo();
            ai.packageName = pkg;
            ai.nonLocalizedLabel = label;
            ai.flags = (Boolean) labelAndSystem[i + 1] ? ApplicationInfo.FLAG_SYSTEM : 0;
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = ai;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            ActivityInfo activity = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addActivityIfNotPresent(main);
            activity.applicationInfo = ai;
            activity.nonLocalizedLabel = label;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        Robolectric.buildIntentService(LoadAppListService.class, new Intent()).handleIntent();
    }

    /** Runs the main looper until the condition holds (background threads get real time), at most 5 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.call());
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
                rows.add("?"); // the list changed on a worker and its refresh is still queued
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
}

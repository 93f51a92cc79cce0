package com.brivanix.kuaiya.zproj.widget;

import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class DialogSearchTest {
    private HomeActivity home;
    private Fragment userTab;
    private DialogSearch search;

    @Before
    public void setUp() {
        installAndLoad("Calc", true, "Maps", false, "Notes", false);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    private void openSearch() throws Exception {
        home = open(HomeActivity.class, null);
        userTab = tabs(home).get(1);
        home.findViewById(R.id.search_btn).performClick();
        search = (DialogSearch) ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        assertEquals(Gravity.TOP, search.getWindow().getAttributes().gravity);
    }

    /** The result rows: app name with its switch state ("Maps:off"), or "miss" for the not-found row. */
    private List<String> results() {
        RecyclerView list = search.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(row.findViewById(R.id.searchmiss).getVisibility() == View.VISIBLE ? "miss"
                    : ((TextView) row.findViewById(R.id.app_name)).getText()
                    + (((CheckBox) row.findViewById(R.id.switch_compat)).isChecked() ? ":on" : ":off"));
        }
        return rows;
    }

    private void type(String text) throws Exception {
        ((EditText) search.findViewById(R.id.edit_search)).setText(text);
    }

    /** Typing lists matches or the not-found row, clearing empties it (also before an answer arrives); a switch locks at once and the tab follows on dismiss. */
    @Test
    public void searchListsAppsAndSwitchLocksThemInTab() throws Exception {
        PrefsManager.getInstance().putBoolean("lock_permission", true);
        openSearch();
        type("ap");
        waitUntil(() -> results().equals(Collections.singletonList("Maps:off")));
        type("zz");
        waitUntil(() -> results().equals(Collections.singletonList("miss")));
        type("");
        assertEquals(Collections.emptyList(), results());
        // A quick clear: the answer for "a" comes after the field is empty and is dropped.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long searched = pool.getCompletedTaskCount();
        type("a");
        type("");
        waitUntil(() -> pool.getCompletedTaskCount() > searched && pool.getActiveCount() == 0);
        idleFor(10);
        assertEquals(Collections.emptyList(), results());
        type("m");
        waitUntil(() -> results().equals(Collections.singletonList("Maps:off")));
        ((RecyclerView) search.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.switch_compat).performClick();
        assertEquals(Collections.singletonList("Maps:on"), results());
        assertTrue(locked("com.example.maps"));
        assertEquals(Arrays.asList("A~Z", "Maps", "Notes"), rows(userTab));
        search.findViewById(R.id.titleview_top).performClick();
        assertFalse(search.isShowing());
        waitUntil(() -> rows(userTab).equals(Arrays.asList("Locked", "Maps*", "A~Z", "Notes")));
    }

    /** Without permission the switch turns back and asks; once access is granted the home screen locks that app. */
    @Test
    public void noPermissionSwitchLocksAppAfterAccessGranted() throws Exception {
        openSearch();
        type("ote");
        waitUntil(() -> results().equals(Collections.singletonList("Notes:off")));
        ((RecyclerView) search.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.switch_compat).performClick();
        assertEquals(Collections.singletonList("Notes:off"), results());
        assertFalse(locked("com.example.notes"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogPermission);
        ask.findViewById(R.id.btn_permission).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        waitUntil(() -> rows(userTab).equals(Arrays.asList("Locked", "Notes*", "A~Z", "Maps")));
        assertTrue(locked("com.example.notes"));
        assertTrue(PrefsManager.getInstance().getBoolean("lock_permission"));
        assertEquals("ote", ((EditText) search.findViewById(R.id.edit_search)).getText().toString());
        waitUntil(() -> results().equals(Collections.singletonList("Notes:on")));
    }
}

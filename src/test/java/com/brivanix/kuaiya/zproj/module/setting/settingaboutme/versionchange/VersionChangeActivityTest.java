/*
 * Tests VersionChangeActivity's list and the seen flag kept by VersionHistoryState. setUp resets
 * that class's static instance so every test starts with the flag unset. The list must have one
 * row for each entry of VersionChangeData.getVersionChanges(), and the first row must show the
 * first entry's notes. Leaving through the title's back button must set the flag both in
 * VersionHistoryState and in the DmSettingPref shared preferences.
 */
package com.brivanix.kuaiya.zproj.module.setting.settingaboutme.versionchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivanix.kuaiya.app.module.setting.versionchange.data.VersionChangeData;
import com.brivanix.kuaiya.zproj.applockz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VersionChangeActivityTest {
    private ActivityController<VersionChangeActivity> controller;

    @Before
    public void setUp() {
        // The seen flag is kept for the process.
        ReflectionHelpers.setStaticField(VersionHistoryState.class, "instance", null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The list shows every version with its notes; leaving through the title's back marks the history seen. */
    @Test
    public void listsVersionsAndBackMarksSeen() {
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(VersionChangeActivity.class).setup();
        VersionChangeActivity activity = controller.get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
        List<VersionChangeData> changes = VersionChangeData.getVersionChanges();
        // Must be non-empty, or row 0 below would not exist.
        assertTrue(changes.size() > 0);
        assertEquals(changes.size(), list.getAdapter().getItemCount());
        TextView notes = (TextView) list.getChildAt(0).findViewById(R.id.textview_version_change_notes);
        assertEquals(changes.get(0).changes, notes.getText().toString());
        // The history is not yet marked seen while the screen is still open.
        assertFalse(VersionHistoryState.getInstance().isViewed());

        activity.findViewById(R.id.titleview_left_button).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(VersionHistoryState.getInstance().isViewed());
        // Reads the stored flag under pref_key_see_version_history_v2.0.1. The default of false
        // makes a missing key fail the assertion.
        assertTrue(app.getSharedPreferences("DmSettingPref", Context.MODE_PRIVATE)
                .getBoolean("pref_key_see_version_history_v2.0.1", false));
    }
}

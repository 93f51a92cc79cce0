/*
 * Checks the launcher icon picker in SeniorSetting, where the grid's four icons map by position to
 * the launcher aliases applockz, applockz1, applockz2 and applockz3 under the app package.
 * Choosing an icon must leave only its alias enabled, move the selection mark, store the index
 * under lock_selected_icon_index and show a toast. The test then toggles the panel: close_dialog
 * hides flow_text_layout and shows dialog_show, and dialog_show reverses that swap.
 */
package com.brivanix.kuaiya.zproj.module.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeniorSettingTest {
    /**
     * Assigned inside the test. tearDown uses it without a null check, so any new test here must
     * set it.
     */
    private ActivityController<SeniorSetting> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Tapping an icon leaves exactly its launcher alias enabled, stores it and toasts its title; the panel slides out and back. */
    @Test
    public void iconChoiceEnablesOnlyItsAlias() {
        controller = Robolectric.buildActivity(SeniorSetting.class).setup();
        SeniorSetting screen = controller.get();
        GridView grid = screen.findViewById(R.id.juhe_gridview);
        // Before any click the grid has four children, and only the first shows its selection
        // mark.
        assertEquals(4, grid.getChildCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.selected_btn).getVisibility());
        // Calls the grid's item listener for position 2 as a tap would. Idling the main looper
        // then lets posted work, such as the toast, run before the checks.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        PackageManager pm = screen.getPackageManager();
        String[] aliases = {"applockz", "applockz1", "applockz2", "applockz3"};
        for (int i = 0; i < 4; i++) {
            // Each alias is looked up by its fully qualified name. Index 2 must be explicitly
            // ENABLED and the other three explicitly DISABLED, not left in the default state.
            int state = pm.getComponentEnabledSetting(new ComponentName(screen, "com.brivanix.kuaiya.zproj." + aliases[i]));
            assertEquals(aliases[i], i == 2 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state);
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, grid.getChildAt(i).findViewById(R.id.selected_btn).getVisibility());
        }
        assertEquals(2, PrefsManager.getInstance().getInt("lock_selected_icon_index"));
        assertEquals(screen.getString(R.string.change_appname_video), ShadowToast.getTextOfLatestToast());
        // close_dialog and dialog_show swap visibility, so after both clicks the layout is back
        // where it started.
        screen.findViewById(R.id.close_dialog).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.flow_text_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dialog_show).getVisibility());
        screen.findViewById(R.id.dialog_show).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.flow_text_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.dialog_show).getVisibility());
    }
}

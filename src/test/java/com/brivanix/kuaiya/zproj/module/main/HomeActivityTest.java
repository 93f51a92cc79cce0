/*
 * Tests HomeActivity and its two tabs, built from app rows in the LitePal database. Tab 0 is a
 * SysAppFragment and tab 1 the user-app list. The tests cover the retrying load, sectioned rows,
 * lock and unlock by tap and from search, the usage-access permission flow, the first-launch
 * guide, lock-all from settings, recreation, and an ad loaded early. In the expected row lists,
 * "Locked" and "A~Z" are section titles and a trailing "*" marks a locked app. Most of the work is
 * done by LockTestKit helpers (open, tabs, rows, icon, locked, waitUntil, idleFor). closeAll runs
 * after each test.
 */
package com.brivanix.kuaiya.zproj.module.main;

import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.admob.core.manager.AdMixManager;
import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.service.LockService;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.DialogPermission;
import com.brivanix.kuaiya.zproj.widget.setting.SettingKeys;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.mingle.widget.LoadingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.litepal.LitePal;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HomeActivity home;

    @Before
    public void setUp() {
        // Pairs of name and flag. In these tests the true-flagged Calc and Dialer appear in tab 0,
        // and Maps and Notes in tab 1.
        installAndLoad("Calc", true, "Dialer", true, "Maps", false, "Notes", false);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    private Fragment tab(final int index) throws Exception {
        // Also checks that only index 0 holds a SysAppFragment.
        Fragment tab = tabs(home).get(index);
        assertTrue(tab instanceof SysAppFragment == (index == 0));
        return tab;
    }

    private View loadingView() {
        // The loading view is a sibling of top_layout in the same parent. If none is found, the
        // test fails with an AssertionError.
        android.view.ViewGroup root = home.findViewById(R.id.top_layout);
        root = (android.view.ViewGroup) root.getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LoadingView) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no loading view");
    }

    private void openHome() {
        home = open(HomeActivity.class, null);
    }

    /** The loading view stays while fewer apps than stored load (retrying); then both tabs show their apps in sections. */
    @Test
    public void homeShowsTabsWithSectionsFromDatabase() throws Exception {
        PrefsManager.getInstance().putBoolean("lock_permission", true);
        new AppLockManager(app).lockApp("com.example.maps");
        new AppLockManager(app).disallowUnLock("com.example.maps");
        int stored = PrefsManager.getInstance().getInt("load_app_in_database");
        // Claims one more stored app than there are rows, so the loader sees too few rows and
        // keeps retrying, with the loading view up and no fragments added.
        PrefsManager.getInstance().putInt("load_app_in_database", stored + 1);
        openHome();
        int[] spins = {0};
        // The condition turns true on the 31st poll, so this only lets polling time pass.
        waitUntil(() -> ++spins[0] > 30); // the loader answers and its retry timer runs a while
        assertEquals(View.VISIBLE, loadingView().getVisibility());
        assertTrue(home.getSupportFragmentManager().getFragments().isEmpty());
        // The new row brings the count up to the claimed number, so the tabs are built and the
        // loading view goes.
        installAndLoad("Zoom", false); // the service brings the missing row
        assertEquals(Arrays.asList("A~Z", "Calc", "Dialer"), rows(tab(0)));
        assertEquals(Arrays.asList("Locked", "Maps*", "A~Z", "Notes", "Zoom"), rows(tab(1)));
        assertEquals(View.GONE, loadingView().getVisibility());
        assertEquals("User apps", ((TextView) ((android.support.design.widget.TabLayout) home.findViewById(R.id.tab_layout))
                .getTabAt(1).getCustomView().findViewById(R.id.tab_tv)).getText().toString());
        // With lock_permission already set, no permission dialog appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPermission);
    }

    /** With lock permission a tap locks the app (overlay, section, row) and a second tap unlocks it. */
    @Test
    public void tapLocksAndUnlocksApp() throws Exception {
        PrefsManager.getInstance().putBoolean("lock_permission", true);
        openHome();
        // One tap locks Calc, which moves it under "Locked" with a star. The second tap restores
        // the first layout.
        icon(tab(0), "Calc").performClick();
        assertEquals(Arrays.asList("Locked", "Calc*", "A~Z", "Dialer"), rows(tab(0)));
        assertTrue(locked("com.example.calc"));
        icon(tab(0), "Calc").performClick();
        assertEquals(Arrays.asList("A~Z", "Calc", "Dialer"), rows(tab(0)));
        assertFalse(locked("com.example.calc"));
    }

    /** Without permission: asked at once; a tap opens the dialog, then usage-access settings; granted, the app locks. */
    @Test
    public void noPermissionTapLocksAfterAccessGranted() throws Exception {
        // Without lock_permission, the permission dialog is already up when the home screen opens.
        openHome();
        Fragment users = tab(1);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof DialogPermission && asked.isShowing());
        asked.findViewById(R.id.btn_cancle).performClick();
        // The tap does not lock Notes. It opens a new permission dialog instead.
        icon(users, "Notes").performClick();
        assertFalse(locked("com.example.notes"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != asked && dialog instanceof DialogPermission);
        dialog.findViewById(R.id.btn_permission).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // Grants usage access before the settings result comes back. The result then locks Notes,
        // stores lock_permission and app_lock_state, and starts LockService.
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(home).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        // The lists change asynchronously, so the test waits for the expected rows.
        waitUntil(() -> rows(users).equals(Arrays.asList("Locked", "Notes*", "A~Z", "Maps")));
        assertTrue(locked("com.example.notes"));
        assertTrue(PrefsManager.getInstance().getBoolean("lock_permission"));
        assertTrue(PrefsManager.getInstance().getBoolean("app_lock_state"));
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Converts the anchor's centre into the guide's coordinates and sends a down and up there. For
     * example, an anchor at (100, 300) sized 40×20 with the guide at (0, 50) gets the tap at (120,
     * 260).
     */
    private static void tap(View guide, View anchor) {
        int[] at = new int[2];
        int[] origin = new int[2];
        anchor.getLocationOnScreen(at);
        guide.getLocationOnScreen(origin);
        float x = at[0] - origin[0] + anchor.getWidth() / 2f;
        float y = at[1] - origin[1] + anchor.getHeight() / 2f;
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A first launch shows the three guide steps (second tab, first app, more button) once, then asks for permission. */
    @Test
    public void firstLaunchGuideShowsThreeStepsOnce() throws Exception {
        PrefsManager.getInstance().putBoolean("first_push_homepage", true);
        openHome();
        final View decor = home.getWindow().getDecorView();
        // The more button exists at once. The tab label and Calc icon are taken only after the
        // guide appears, once the tabs exist.
        View[] anchors = {null, null, home.findViewById(R.id.imageview_more)};
        waitUntil(() -> decor.findViewById(R.id.guide_view) != null);
        anchors[0] = ((android.support.design.widget.TabLayout) home.findViewById(R.id.tab_layout))
                .getTabAt(1).getCustomView().findViewById(R.id.tab_tv);
        anchors[1] = icon(tab(0), "Calc");
        for (View anchor : anchors) {
            View guide = decor.findViewById(R.id.guide_view);
            // Each step shows one child, and no permission dialog appears while the guide is up.
            assertTrue(guide != null && ((android.view.ViewGroup) guide).getChildCount() == 1);
            assertFalse(ShadowDialog.getLatestDialog() instanceof DialogPermission);
            tap(guide, anchor);
        }
        // After the third tap the guide is gone, the permission dialog follows, and
        // first_push_homepage is cleared, so the guide shows only once.
        assertNull(decor.findViewById(R.id.guide_view));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogPermission);
        assertFalse(PrefsManager.getInstance().getBoolean("first_push_homepage"));
    }

    private void lockMaps() {
        new AppLockManager(app).lockApp("com.example.maps");
        new AppLockManager(app).disallowUnLock("com.example.maps");
    }

    /** Lock-all from the settings changes the lists on the UI thread: the grid never shows them half-changed. */
    @Test
    public void lockAllChangesListsOnUiThread() throws Exception {
        PrefsManager.getInstance().putBoolean("lock_permission", true);
        lockMaps();
        openHome();
        Fragment users = tab(1);
        List<String> before = Arrays.asList("Locked", "Maps*", "A~Z", "Notes");
        assertEquals(before, rows(users));
        // Lock-all fires, and the 300 ms sleep does not idle the main looper. Unchanged rows show
        // that no worker thread applied the change. idleFor then runs the main-thread update, and
        // every user app ends up locked.
        SettingKeys.getInstance().notifySettingChanged(true);
        Thread.sleep(300); // time enough for a worker thread to change the lists
        assertEquals(before, rows(users));
        idleFor(10);
        assertEquals(Arrays.asList("Locked", "Maps*", "Notes*"), rows(users));
    }

    /** Opens search from home, types the query and gives the lock switch of its one found row. */
    private View searchedSwitch(String query) throws Exception {
        home.findViewById(R.id.search_btn).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edit_search)).setText(query);
        RecyclerView found = search.findViewById(R.id.recycler_view);
        waitUntil(() -> found.getAdapter().getItemCount() == 1);
        found.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 480, 800);
        return found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switch_compat);
    }

    /** Maps is locked, no permission: Notes (favourite or not) locked by a tap or from search, once access is granted, joins Maps under the one title. */
    private void lockNotesBesideLockedMaps(boolean favourite, boolean fromSearch) throws Exception {
        lockMaps();
        ContentValues favouriteFlag = new ContentValues();
        // The favourite flag is written straight into Notes' database row before the home screen
        // opens.
        favouriteFlag.put("isFaviterApp", favourite);
        LitePal.updateAll(CommLockInfo.class, favouriteFlag, "packageName = ?", "com.example.notes");
        openHome();
        Fragment users = tab(1);
        // Dismisses the dialog shown on opening. The lock attempt that follows opens a second
        // dialog, whose permission button is used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        if (fromSearch) {
            searchedSwitch("ote").performClick();
        } else {
            icon(users, "Notes").performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(home).receiveResult(settings, android.app.Activity.RESULT_OK, null);
        idleFor(10);
        // Notes joins Maps under the single "Locked" title, and "A~Z" disappears because no
        // unlocked user app is left.
        assertEquals(Arrays.asList("Locked", "Maps*", "Notes*"), rows(users));
        assertTrue(locked("com.example.notes"));
    }

    @Test
    public void tapLockJoinsLockedSection() throws Exception {
        lockNotesBesideLockedMaps(false, false);
    }

    @Test
    public void searchLockOfFavouriteJoinsLockedSection() throws Exception {
        lockNotesBesideLockedMaps(true, true);
    }

    @Test
    public void searchLockOfOtherAppJoinsLockedSection() throws Exception {
        lockNotesBesideLockedMaps(false, true);
    }

    /** Two apps of one favourite/locked category compare as equal both ways, as a sort needs. */
    @Test
    public void appComparatorIsSymmetricWithinCategory() {
        // For each category (neither flag, second flag only, both), compare(a, b) and compare(b,
        // a) must have opposite signs, or both be zero. Each app gets an empty ApplicationInfo.
        Comparator compare = new UserAppFragment().appComparator;
        for (boolean[] kind : new boolean[][]{{false, false}, {false, true}, {true, true}}) {
            CommLockInfo a = new CommLockInfo("com.example.a", kind[0], kind[1]);
            CommLockInfo b = new CommLockInfo("com.example.b", kind[0], kind[1]);
            a.setAppInfo(new ApplicationInfo());
            b.setAppInfo(new ApplicationInfo());
            assertEquals(-Integer.signum(compare.compare(a, b)), Integer.signum(compare.compare(b, a)));
        }
    }

    /** Back from the radar screen brings no result intent; the home screen stays. */
    @Test
    public void backFromRadarKeepsHome() throws Exception {
        openHome();
        home.findViewById(R.id.imageview_alert).performClick();
        // Delivers RESULT_CANCELED with no data for the activity the alert icon started. Home must
        // not finish.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
    }

    /**
     * While the list still loads, a lock switched in search (asking for access first, then with it),
     * or lock-all in the settings, leaves the home screen up.
     */
    @Test
    public void lockChangesBeforeTabsKeepHome() throws Exception {
        // 99 claimed rows means the tabs never load, so every change here happens before the tabs
        // exist.
        PrefsManager.getInstance().putInt("load_app_in_database", 99);
        openHome();
        View lockSwitch = searchedSwitch("Maps");
        Dialog search = ShadowDialog.getLatestDialog();
        // The first click asks for access. After access is granted through the settings result,
        // the second click locks Maps.
        lockSwitch.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_permission).performClick();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
        lockSwitch.performClick();
        // After the search dialog's title view is clicked, a lock-all also arrives before the tabs
        // exist. Home must stay up through both.
        search.findViewById(R.id.titleview_top).performClick();
        SettingKeys.getInstance().notifySettingChanged(true);
        assertTrue(locked("com.example.maps"));
        assertFalse(home.isFinishing());
    }

    /** Rotated (or restored), the home screen shows its tabs again, and they work. */
    @Test
    public void recreatedHomeShowsWorkingTabs() throws Exception {
        PrefsManager.getInstance().putBoolean("lock_permission", true);
        // The full lifecycle runs, and the tabs are awaited before recreate() replaces the
        // activity with a new instance, whose tab 1 must still lock Notes.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        tabs(controller.get());
        home = controller.recreate().get();
        icon(tab(1), "Notes").performClick();
        assertEquals(Arrays.asList("Locked", "Notes*", "A~Z", "Maps"), rows(tab(1)));
        // This activity is built here rather than through open, so the test ends its lifecycle
        // itself.
        controller.pause().stop().destroy();
    }

    /** An ad that has loaded before the first tab resumes does not freeze the screen; the guide shows once resumed. */
    @Test
    public void adLoadedBeforeTabResumesShowsGuide() throws Exception {
        PrefsManager.getInstance().putBoolean("first_push_homepage", true);
        // An ad is delivered to slot 0's loader before the activity exists. The anonymous ad
        // returns only a headline, advertiser, call to action and a video controller.
        AdMixManager.getInstance().getAd(0).onContentAdLoaded(new NativeContentAd() {
            public CharSequence getHeadline() { return "Ad"; }
            public List<NativeAd.Image> getImages() { return null; }
            public NativeAd.Image getLogo() { return null; }
            public CharSequence getCallToAction() { return "Open"; }
            public CharSequence getAdvertiser() { return "Ad"; }
            public VideoController getVideoController() { return new VideoController(); }
        });
        // The activity is created, started and made visible but not resumed. Tab 0 exists and a
        // second passes with the ad already loaded, and then resume must still bring up the guide.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create().start().visible();
        home = controller.get();
        tab(0);
        idleFor(1000);
        controller.resume();
        waitUntil(() -> home.getWindow().getDecorView().findViewById(R.id.guide_view) != null);
        controller.pause().stop().destroy();
        // The ad manager is released so the loaded ad does not stay in slot 0 for later tests.
        AdMixManager.getInstance().release();
    }
}

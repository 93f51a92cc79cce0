package com.brivanix.kuaiya.zproj.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brivanix.kuaiya.zproj.LockTestKit.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.lock.GestureUnlockActivity;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;
import com.brivanix.kuaiya.zproj.widget.NumLockPanelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    private static final String MAIL = "com.example.mail";
    private static final String NOTES = "com.example.notes";
    private static final String INSTALLER = "com.android.packageinstaller";
    private static final String LAUNCHER = "com.android.launcher3";

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppLockManager lockManager = new AppLockManager(app);
    private ServiceController<LockService> service;

    @After
    public void tearDown() {
        closeAll();
        service.destroy();
    }

    private void startService() {
        service = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
        PrefsManager.getInstance().putString("app_lock_num", "1234");
        installAndLoad("Mail", false, "Notes", false);
        // as the home list locks an app
        lockManager.lockApp(MAIL);
        lockManager.disallowUnLock(MAIL);
    }

    private void toFront(String packageName) {
        toFront(packageName, packageName + ".Main");
    }

    /** A screen comes to the front, then the service's next poll (every 500 ms) sees it. */
    private void toFront(String packageName, String className) {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(className).setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // usage events carry wall-clock time: the next poll must come at least 1 ms later
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idleFor(500);
    }

    private GestureUnlockActivity openLockScreen(String packageName) {
        Intent intent = started(GestureUnlockActivity.class);
        assertEquals(packageName, intent.getStringExtra("lock_package_name"));
        assertEquals("lock_from_unlock", intent.getStringExtra("lock_from"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        GestureUnlockActivity lockScreen = open(GestureUnlockActivity.class, intent);
        toFront(app.getPackageName(), GestureUnlockActivity.class.getName());
        return lockScreen;
    }

    private void unlock(GestureUnlockActivity lockScreen) {
        enter((NumLockPanelView) lockScreen.findViewById(R.id.num_unlock_view), "1234");
        assertTrue(lockScreen.isFinishing());
    }

    /**
     * A locked app in front gets the lock screen; a wrong number counts, the right one unlocks it for as long as it stays in
     * front; once it leaves (auto-lock at once) it is locked again.
     */
    @Test
    public void lockedAppInFrontIsLockedUntilRightNumberAndRelockedOnLeaving() throws Exception {
        startService();

        toFront(MAIL);
        GestureUnlockActivity lockScreen = openLockScreen(MAIL);
        enter((NumLockPanelView) lockScreen.findViewById(R.id.num_unlock_view), "4321");
        assertEquals(1, PrefsManager.getInstance().getInt("input_pwd_error_times"));
        assertEquals(View.VISIBLE, lockScreen.findViewById(R.id.errorText).getVisibility());
        assertFalse(lockScreen.isFinishing());
        idleFor(2000);
        unlock(lockScreen);
        assertFalse(locked(MAIL));
        assertEquals(0, PrefsManager.getInstance().getInt("input_pwd_error_times"));

        toFront(MAIL);
        idleFor(3000);
        assertNull(nextStarted());
        assertFalse(locked(MAIL));

        toFront(LAUNCHER);
        assertTrue(locked(MAIL));
        assertNull(nextStarted());
        toFront(MAIL);
        assertNotNull(openLockScreen(MAIL));
    }

    /** A custom auto-lock time keeps an app that left unlocked until it runs out; screen off relocks when set. */
    @Test
    public void relockAfterChosenTimeAwayAndOnScreenOff() {
        PrefsManager.getInstance().putInt("lock_time_index", 5);
        PrefsManager.getInstance().putInt("lock_time_custom_minutes", 1);
        startService();
        toFront(MAIL);
        unlock(openLockScreen(MAIL));
        toFront(MAIL);
        toFront(LAUNCHER);
        idleFor(50 * 1000);
        assertFalse(locked(MAIL));
        idleFor(10 * 1000 + 500);
        assertTrue(locked(MAIL));

        toFront(MAIL);
        unlock(openLockScreen(MAIL));
        toFront(MAIL);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idleFor(500);
        assertFalse(locked(MAIL));
        assertNull(nextStarted());

        PrefsManager.getInstance().putBoolean("lock_auto_screen", true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(locked(MAIL));
        idleFor(500);
        assertNotNull(openLockScreen(MAIL));
    }

    /**
     * Unlocked or unlisted apps get no lock screen; the package installer gets one only while installer_lock is on, also
     * after it was unlocked and relocked there.
     */
    @Test
    public void unlockedAppsPassAndInstallerFollowsItsSetting() {
        install(INSTALLER, "Installer", true, false);
        startService();
        assertTrue(lockManager.getAllLockInfos().size() >= 3);
        toFront(NOTES);
        toFront("com.example.games");
        toFront(INSTALLER);
        assertNull(nextStarted());

        toFront(LAUNCHER);
        PrefsManager.getInstance().putBoolean("installer_lock", true);
        toFront(INSTALLER);
        unlock(openLockScreen(INSTALLER));
        toFront(INSTALLER);
        toFront(LAUNCHER);
        PrefsManager.getInstance().putBoolean("installer_lock", false);
        toFront(INSTALLER);
        assertNull(nextStarted());
    }

    /**
     * With two lock screens open, the app unlocked is the one whose lock screen took the number; time on this app's
     * other screens counts as away, so that app is locked again on its return (auto-lock at once).
     */
    @Test
    public void unlockTracksItsOwnAppAndOtherOwnScreensCountAsAway() {
        startService();
        lockManager.lockApp(NOTES);
        lockManager.disallowUnLock(NOTES);
        toFront(MAIL);
        GestureUnlockActivity mailLock = openLockScreen(MAIL);
        toFront(LAUNCHER);
        toFront(NOTES);
        openLockScreen(NOTES);
        unlock(mailLock);
        toFront(MAIL);
        assertNull(nextStarted());
        assertTrue(locked(NOTES));

        toFront(app.getPackageName(), HomeActivity.class.getName());
        idleFor(5000);
        toFront(MAIL);
        assertNotNull(openLockScreen(MAIL));
        toFront(NOTES);
        assertNotNull(openLockScreen(NOTES));
    }
}

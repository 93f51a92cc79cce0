/*
 * Robolectric tests of LoadAppListService filling the app table read through AppLockManager.
 * installApps installs five launcher-visible or hidden packages through LockTestKit.install,
 * runService runs the service from start until it stops itself, and rows() indexes getAllLockInfos
 * by package name. The first test checks the rows, their flags and the stored count; the second
 * reruns the service after locking an app and checks that the locks survive while the rows are
 * replaced.
 */
package com.brivanix.kuaiya.zproj.service;

import static com.brivanix.kuaiya.zproj.LockTestKit.install;
import static com.brivanix.kuaiya.zproj.LockTestKit.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoadAppListServiceTest {
    /**
     * The package installer is installed without a launcher entry; the service still stores a row
     * for it, but the stored count leaves it out.
     */
    static final String INSTALLER = "com.android.packageinstaller";

    /**
     * Launcher apps: a system app, a user app, a Chinese name, a name starting with a digit; the
     * package installer is installed without a launcher entry. This app comes from its manifest.
     */
    public static void installApps() {
        // Each entry holds a package, a label and a marker; a non-empty third column makes the app
        // a system app.
        String[][] apps = {{"com.example.browser", "Browser", "sys"}, {"com.example.zoom", "Zoom", ""},
                {"com.example.wechat", "微信", ""}, {"com.example.zip", "7zip", ""}, {INSTALLER, "Installer", "sys"}};
        for (String[] a : apps) {
            // The last argument is false only for the installer, which gives it no launcher entry.
            install(a[0], a[1], !a[2].isEmpty(), !a[0].equals(INSTALLER));
        }
    }

    /** Runs the service the way startService does, on its own worker thread, until it stops itself. */
    public static void runService(Intent intent) throws Exception {
        ServiceController<LoadAppListService> service =
                Robolectric.buildService(LoadAppListService.class, intent).create().startCommand(0, 1);
        // Waits until the service calls stopSelf, so the table is complete before it is destroyed
        // and read.
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
    }

    static Map<String, CommLockInfo> rows() {
        Map<String, CommLockInfo> rows = new HashMap<String, CommLockInfo>();
        for (CommLockInfo info : new AppLockManager(RuntimeEnvironment.getApplication()).getAllLockInfos()) {
            // Keying by package name would collapse duplicate rows, so the second test also counts
            // getAllLockInfos directly.
            rows.put(info.getPackageName(), info);
        }
        return rows;
    }

    @Before
    public void setUp() {
        installApps();
    }

    @Test
    public void startFillsTableAndCount() throws Exception {
        // SplashActivity starts the service with this intent on every start (SplashActivityTest).
        Application app = RuntimeEnvironment.getApplication();
        runService(new Intent(app, LoadAppListService.class));

        Map<String, CommLockInfo> rows = rows();
        // The five installed packages give five rows, and the app's own package is not among them.
        assertEquals(5, rows.size());
        assertFalse(rows.containsKey(app.getPackageName()));
        assertTrue(rows.get("com.example.browser").isSysApp());
        assertFalse(rows.get("com.example.zoom").isSysApp());
        assertEquals("微信", rows.get("com.example.wechat").getAppName());
        assertNotNull(rows.get("com.example.zip").getHeadShot());
        assertFalse(rows.get("com.example.zoom").isLocked());
        // The installer row starts with its unlock flag set and is left out of the home list.
        assertTrue(rows.get(INSTALLER).isSetUnLock());
        // The home list leaves out the installer.
        assertEquals(4, PrefsManager.getInstance().getInt("load_app_in_database"));
        assertTrue(PrefsManager.getInstance().getBoolean("is_have_install"));
    }

    @Test
    public void secondStartKeepsLocksAndReplacesRows() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadAppListService.class);
        runService(intent);
        // What the lock list does when the user locks an app.
        AppLockManager manager = new AppLockManager(RuntimeEnvironment.getApplication());
        // lockApp and then disallowUnLock set the state that the rerun must keep.
        manager.lockApp("com.example.zoom");
        manager.disallowUnLock("com.example.zoom");

        runService(intent);
        List<CommLockInfo> all = manager.getAllLockInfos();
        // Still 5 after the second run, so the rows were replaced rather than added again.
        assertEquals(5, all.size());
        Map<String, CommLockInfo> rows = rows();
        assertTrue(rows.get("com.example.zoom").isLocked());
        assertFalse(rows.get("com.example.zoom").isSetUnLock());
        assertFalse(rows.get("com.example.wechat").isLocked());
        assertFalse(rows.get(INSTALLER).isLocked());
        assertTrue(manager.isLockedByPackage("com.example.zoom"));
        assertFalse(manager.hasUnLockFlag("com.example.zoom"));
        assertEquals(4, PrefsManager.getInstance().getInt("load_app_in_database"));
    }
}

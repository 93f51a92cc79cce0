/*
 * Tests AppLockLoader against app rows that LoadAppListService stores after the
 * LoadAppListServiceTest helpers install sample apps. It checks the order and filtering of
 * loadAllApps, the favourite count it stores, and searchApps by substring, by Chinese character
 * and with no match. Both kinds of callback deliver results asynchronously into one
 * AtomicReference, which awaitNames polls and then clears.
 */
package com.brivanix.kuaiya.zproj.lock.loader;

import static com.brivanix.kuaiya.zproj.LockTestKit.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.brivanix.kuaiya.zproj.applock.AppLockManager;
import com.brivanix.kuaiya.zproj.bean.CommLockInfo;
import com.brivanix.kuaiya.zproj.lock.callback.LockListCallbacks;
import com.brivanix.kuaiya.zproj.service.LoadAppListService;
import com.brivanix.kuaiya.zproj.service.LoadAppListServiceTest;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppLockLoaderTest {
    /**
     * Latest result from either callback. Null means no answer yet. awaitNames sets it back to
     * null so each wait needs a fresh answer.
     */
    private final AtomicReference<List<CommLockInfo>> result = new AtomicReference<List<CommLockInfo>>();
    private AppLockLoader loader;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The service runs before the loader is built so the database already holds the app rows
        // the loader reads.
        LoadAppListServiceTest.installApps();
        LoadAppListServiceTest.runService(new Intent(app, LoadAppListService.class));
        loader = new AppLockLoader(new LockListCallbacks.ResultCallback() {
            @Override
            public void onResult(List<CommLockInfo> infos) {
                result.set(infos);
            }
        }, app);
    }

    private List<String> awaitNames() throws Exception {
        // Blocks until a callback has filled the result. getAndSet(null) then takes the list and
        // clears the slot in one step.
        waitUntil(() -> result.get() != null);
        List<String> names = new ArrayList<String>();
        for (CommLockInfo info : result.getAndSet(null)) {
            names.add(info.getAppName());
        }
        return names;
    }

    @Test
    public void loadSortsByFirstLetterWithoutInstaller() throws Exception {
        // One app is locked before the load. The test expects the loader to then store 1 under
        // lock_faviter_num.
        new AppLockManager(RuntimeEnvironment.getApplication()).lockApp("com.example.zip");
        loader.loadAllApps(RuntimeEnvironment.getApplication());
        // b(rowser), w(ei xin), z(oom), then the digit name under "#"; the installer is left out.
        assertEquals(Arrays.asList("Browser", "微信", "Zoom", "7zip"), awaitNames());
        assertEquals(1, PrefsManager.getInstance().getInt("lock_faviter_num"));
    }

    @Test
    public void searchReturnsMatchesOrOneMissRow() throws Exception {
        AppLockLoader.ResultListener listener = new AppLockLoader.ResultListener() {
            @Override
            public void onResult(List<CommLockInfo> infos) {
                result.set(infos);
            }
        };
        // Each search is awaited before the next one starts, so answers cannot mix. "oo" matches
        // only Zoom. A query that matches nothing gives one row named "search miss", not an empty
        // list.
        loader.searchApps("oo", listener);
        assertEquals(Arrays.asList("Zoom"), awaitNames());
        loader.searchApps("微", listener);
        assertEquals(Arrays.asList("微信"), awaitNames());
        loader.searchApps("nothing", listener);
        assertEquals(Arrays.asList("search miss"), awaitNames());
    }
}

/*
 * Runs the app's component start-up under Robolectric and checks what it leaves in place: the
 * activity tracker holds the Application, a CrashHandler is the default uncaught-exception
 * handler, locale and connectivity receivers are registered, prefs can be read and written, and ad
 * slot 0 holds a mixed loader. The second test checks that an uncaught exception writes a crash
 * log and runs the same release path as onExit. Each test begins from a fresh start() in the
 * @Before and ends with onExit in the @After. Receivers are registered from a pool thread, so both
 * tests poll with awaitReceivers before they look at receivers.
 */
package com.brivanix.kuaiya.zproj.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.brivanix.kuaiya.ws.base.crash.CrashHandler;
import com.brivanix.kuaiya.ws.base.network.event.NetworkChangeEvent;
import com.brivanix.kuaiya.ws.base.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.admob.core.ad.nativead.NativeAdLoader;
import com.brivanix.kuaiya.ws.component.admob.core.manager.AdMixManager;
import com.brivanix.kuaiya.ws.component.admob.core.nativead.loader.SendMixAdLoader;
import com.brivanix.kuaiya.ws.component.path.PathManager;
import com.brivanix.kuaiya.zproj.LockTestKit;
import com.brivanix.kuaiya.zproj.utils.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class AppComponentInitializerTest {
    private String mPrinted;

    /**
     * App-wide singletons outlive each test's Application in this JVM (an earlier test's app may still hold
     * them), so the app's own exit path releases them and start() runs again here as LockApplication runs it,
     * with what it prints caught.
     */
    @Before
    public void restart() {
        new AppComponentInitializer().onExit();
        mPrinted = LockTestKit.printedBy(() -> new AppComponentInitializer().start());
    }

    @After
    public void exitApp() {
        // Releases what this test's start() set up, such as the pool and receivers, so none of it
        // is still held when the next test's Application starts.
        new AppComponentInitializer().onExit();
    }

    /**
     * Looks through every receiver registered on the app's shadow and returns true as soon as one
     * filter contains the action, or false if none does.
     */
    private static boolean receiverFor(Application app, String action) {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    /** Waits (bounded) for the pool thread that registers the receivers and starts the network monitor. */
    private static void awaitReceivers(Application app) throws InterruptedException {
        // At most 300 rounds of 10 ms, about 3 s in all. Each round also idles the main looper so
        // work posted there can run. The connectivity receiver is the signal that registration is
        // done. On timeout the method returns quietly and the later assertions fail instead.
        for (int i = 0; i < 300 && !receiverFor(app, ConnectivityManager.CONNECTIVITY_ACTION); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void appStartSetsUpComponents() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitReceivers(app);
        // A further idle runs any main-thread work queued by the pool thread before the assertions
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", mPrinted);

        assertSame(app, ActivityTracker.getApplication());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(receiverFor(app, Intent.ACTION_LOCALE_CHANGED));
        assertTrue(receiverFor(app, ConnectivityManager.CONNECTIVITY_ACTION));
        PrefsManager prefs = PrefsManager.getInstance();
        // The key is false before the put and true after it, so PrefsManager is set up and can
        // write.
        assertFalse(prefs.getBoolean("app_start_test"));
        prefs.putBoolean("app_start_test", true);
        assertTrue(prefs.getBoolean("app_start_test"));
        // Ads: slot 0 holds the mixed loader the wrappers cast to; the stand-in's no fill leaves it empty.
        NativeAdLoader loader = AdMixManager.getInstance().getAd(0);
        assertTrue(loader instanceof SendMixAdLoader);
        assertEquals(null, loader.getLoadedAd());

        // The network monitor turns a connectivity broadcast into a NetworkChangeEvent.
        final ArrayList<ArrayList<Integer>> seen = new ArrayList<>();
        NetworkChangeEvent.Listener listener = new NetworkChangeEvent.Listener() {
            @Override
            public void onNetworkChanged(ArrayList<Integer> modes) {
                seen.add(modes);
            }
        };
        NetworkChangeEvent.getInstance().addListener(listener);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The listener is removed before the assertion so the NetworkChangeEvent singleton does
        // not keep it after this test.
        NetworkChangeEvent.getInstance().removeListener(listener);
        assertEquals(1, seen.size());
    }

    @Test
    public void uncaughtExceptionWritesCrashLogAndReleases() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        awaitReceivers(app);
        // The pool and loader are taken before the crash so the test can check afterwards that the
        // pool is shut down and slot 0 holds a different loader.
        ExecutorService pool = (ExecutorService) ThreadPoolManager.getInstance().getExecutor();
        NativeAdLoader loader = AdMixManager.getInstance().getAd(0);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("crash test");
            }
        });
        thread.start();
        // The default handler runs on the dying thread before it ends, so once join returns the
        // log is written and the exit path has run. The wait is capped at 10 s.
        thread.join(10000);

        // Only the first file in the crash directory is read, and the test expects it to hold this
        // crash.
        File[] logs = new File(PathManager.getInstance().getCrashPath()).listFiles();
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log, log.contains("IllegalStateException: crash test"));
        assertTrue(log, log.contains(app.getPackageName()));
        // onExit ran: the pool is shut down, the receivers are gone and the ad loaders released.
        assertTrue(pool.isShutdown());
        assertFalse(receiverFor(app, Intent.ACTION_LOCALE_CHANGED));
        assertFalse(receiverFor(app, ConnectivityManager.CONNECTIVITY_ACTION));
        assertNotSame(loader, AdMixManager.getInstance().getAd(0));
    }
}

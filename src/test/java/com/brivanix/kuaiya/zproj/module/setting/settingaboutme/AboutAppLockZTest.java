/*
 * Tests the About screen: its version label, the update row that shows the result of
 * UpdateManager's background check, and the rows and links that open other screens. setUp clears
 * UpdateManager's static instance and puts StandInServer's address in ws.api.url. tearDown
 * destroys any activity the test opened, clears ws.stub.data and stops the server, so each test
 * starts with no cached answer. A test can point ws.stub.data at a folder whose
 * dmupdate/<package>.json becomes the answer; without it the tests expect a newer version than the
 * installed 1.0. waitForCheck runs the main looper while the check works on another thread.
 */
package com.brivanix.kuaiya.zproj.module.setting.settingaboutme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.brivanix.kuaiya.standin.StandInServer;
import com.brivanix.kuaiya.ws.component.activity.webpage.WebPageActivity;
import com.brivanix.kuaiya.ws.component.report.ReportInfo;
import com.brivanix.kuaiya.ws.component.update.UpdateManager;
import com.brivanix.kuaiya.zproj.applockz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AboutAppLockZTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<AboutAppLockZ> controller;
    private ActivityController<WebPageActivity> webController;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // UpdateManager keeps the last answer for the process.
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        // The server is started before any activity opens, so the check made when the screen is
        // created goes to this address.
        System.setProperty("ws.api.url", StandInServer.start());
    }

    @After
    public void tearDown() {
        // Either controller may be null because not every test opens both. Both are destroyed
        // before the server stops.
        for (ActivityController<?> c : new ActivityController<?>[]{controller, webController}) {
            if (c != null) {
                c.pause().stop().destroy();
            }
        }
        // Cleared so that a folder set by one test doesn't supply answers in the next.
        System.clearProperty("ws.stub.data");
        StandInServer.stop();
    }

    private AboutAppLockZ open() {
        controller = Robolectric.buildActivity(AboutAppLockZ.class).setup();
        return controller.get();
    }

    /**
     * Reads the description text inside the update row, where the check result appears; an empty
     * string means no label.
     */
    private static String updateDesc(AboutAppLockZ activity) {
        return ((TextView) activity.findViewById(R.id.itemview_update).findViewById(R.id.itemview_desc))
                .getText().toString();
    }

    /** Waits (bounded) until the background check has an answer and its result reached the row. */
    private static void waitForCheck() throws InterruptedException {
        // Up to 300 rounds of 10 ms, about 3 s. The sleep gives the background thread time, and
        // each idle runs whatever it posted to the main looper.
        for (int i = 0; i < 300 && UpdateManager.getInstance().getLatestInfo() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The answer can exist before its result reaches the row, so ten more 10 ms rounds let
        // that update land.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void setOffline() {
        // A null active network is how these tests model being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** A higher version code on the server marks the update row, which then opens the update page. */
    @Test
    public void newerVersionShowsUpdateAvailable() throws Exception {
        AboutAppLockZ activity = open();
        // The label is aboutus_version_num formatted with 1.0, the installed version name.
        assertEquals(String.format(app.getString(R.string.aboutus_version_num), "1.0"),
                ((TextView) activity.findViewById(R.id.textview_version_name)).getText().toString());
        waitForCheck();
        assertEquals(app.getString(R.string.comm_update_available), updateDesc(activity));

        // With an update known, tapping the row starts ApplockUpdateActivity.
        activity.findViewById(R.id.itemview_update).performClick();
        assertEquals(ApplockUpdateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** An equal version code leaves the row without a label. */
    @Test
    public void equalVersionShowsNothing() throws Exception {
        // Writes an answer with versionCode 1 and versionName 1.0, equal to the installed version,
        // to tmp/dmupdate/<package>.json, and points ws.stub.data at tmp's root.
        File dir = tmp.newFolder("dmupdate");
        Files.write(new File(dir, app.getPackageName() + ".json").toPath(),
                "{\"versionCode\":1,\"versionName\":\"1.0\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("ws.stub.data", tmp.getRoot().getPath());
        AboutAppLockZ activity = open();
        waitForCheck();
        // Confirms the check read the file before the empty row is judged.
        assertEquals(1, UpdateManager.getInstance().getLatestInfo().versionCode);
        assertEquals("", updateDesc(activity));
    }

    /** Offline the update row opens the update page with a newer version cached, else toasts the network error. */
    @Test
    public void offlineUpdateRowUsesCacheOrToasts() throws Exception {
        // First phase: the check runs online and caches a newer version, and only then does the
        // network go away, so the tap can use the cached answer.
        AboutAppLockZ activity = open();
        waitForCheck();
        setOffline();
        activity.findViewById(R.id.itemview_update).performClick();
        assertEquals(ApplockUpdateActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();

        // Second phase: the cache is dropped and a new screen opens while still offline, so no
        // answer exists. The tap must toast comm_network_error and start nothing.
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        activity = open();
        activity.findViewById(R.id.itemview_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.comm_network_error)));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** BD row, privacy link (no browser: in-app web page loading the URL) and every tenth logo tap. */
    @Test
    public void rowsAndLinksOpenTheirPages() {
        AboutAppLockZ activity = open();
        // The BD row starts BdActivity.
        activity.findViewById(R.id.itemview_bd).performClick();
        assertEquals(BdActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The privacy link starts WebPageActivity with the URL in the webpage_data extra. The test
        // then opens that activity with the same intent and checks that its WebView loaded the
        // URL.
        activity.findViewById(R.id.textview_privacy_statement).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), web.getComponent().getClassName());
        String url = app.getString(R.string.statement_privacy_url_applockz);
        assertEquals(url, web.getStringExtra("webpage_data"));
        webController = Robolectric.buildActivity(WebPageActivity.class, web).setup();
        ShadowWebView webView = shadowOf((android.webkit.WebView) webController.get().findViewById(R.id.webview));
        assertEquals(url, webView.getLastLoadedUrl());

        // Nine logo taps produce no ReportInfo toast and the tenth does, so the counter must fire
        // on the tenth tap and not earlier.
        for (int i = 0; i < 9; i++) {
            activity.findViewById(R.id.imageview_logo).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast(ReportInfo.getInfo()));
        activity.findViewById(R.id.imageview_logo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(ReportInfo.getInfo()));
    }
}

/*
 * Tests the three outcomes ApplockUpdateActivity shows after its version check: a newer version
 * with notes and an update button, an equal version reported as already newest, and the
 * network-error and failed-info texts. Setup and teardown follow the About screen tests.
 * UpdateManager's static instance is reset, StandInServer's address goes in ws.api.url, and
 * ws.stub.data can point at a folder that supplies the answer. openAndWait opens the page and
 * polls until textview_check_state holds the expected text, then asserts it, so a timeout fails
 * showing the last text seen.
 */
package com.brivanix.kuaiya.zproj.module.setting.settingaboutme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivanix.kuaiya.standin.StandInServer;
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
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApplockUpdateActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ActivityController<ApplockUpdateActivity> controller;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // UpdateManager keeps the last answer for the process.
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        // Started fresh for each test and stopped again in tearDown.
        System.setProperty("ws.api.url", StandInServer.start());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Cleared after every test because two of the tests set it.
        System.clearProperty("ws.stub.data");
        StandInServer.stop();
    }

    /** Opens the page and waits (bounded) until the check state text is the expected one. */
    private ApplockUpdateActivity openAndWait(String expectedState) throws InterruptedException {
        controller = Robolectric.buildActivity(ApplockUpdateActivity.class).setup();
        ApplockUpdateActivity activity = controller.get();
        // Up to 300 polls of 10 ms, about 3 s. Each poll idles the main looper so results posted
        // by the background check are applied.
        for (int i = 0; i < 300 && !expectedState.equals(text(activity, R.id.textview_check_state)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expectedState, text(activity, R.id.textview_check_state));
        return activity;
    }

    private static String text(ApplockUpdateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A newer version shows its name and notes; the button opens its download URL and closes the page. */
    @Test
    public void newerVersionShowsNotesAndUpdates() throws Exception {
        // With no stub folder the answer's version name is 1.1, while the current-version row
        // shows the installed 1.0.
        ApplockUpdateActivity activity = openAndWait(
                String.format(app.getString(R.string.comm_update_new_version_info), "1.1"));
        assertEquals(String.format(app.getString(R.string.comm_update_current_version), "1.0"),
                ((TextView) activity.findViewById(R.id.itemview_current_version)
                        .findViewById(R.id.itemview_title)).getText().toString());
        // The notes must match exactly: two lines joined by a single newline.
        assertEquals("Faster app list loading.\nA clearer lock screen.", text(activity, R.id.textview_update_info));
        View button = activity.findViewById(R.id.button_update);
        assertEquals(View.VISIBLE, button.getVisibility());

        // The button starts an ACTION_VIEW intent for the download URL and finishes the page.
        button.performClick();
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.com/applockz/download", download.getDataString());
        assertTrue(activity.isFinishing());
    }

    /** An equal version code ends in "already newest" without the update button. */
    @Test
    public void equalVersionIsAlreadyNewest() throws Exception {
        File dir = tmp.newFolder("dmupdate");
        Files.write(new File(dir, app.getPackageName() + ".json").toPath(),
                "{\"versionCode\":1,\"versionName\":\"1.0\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("ws.stub.data", tmp.getRoot().getPath());
        ApplockUpdateActivity activity = openAndWait(app.getString(R.string.comm_update_already_newest_version));
        assertEquals(View.GONE, activity.findViewById(R.id.button_update).getVisibility());
    }

    /**
     * No network: the network error shows; an unreadable answer shows the failed-info text (an
     * unknown package: 404).
     */
    @Test
    public void networkErrorAndFailedInfo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved before going offline so the second half can restore
        // it.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ApplockUpdateActivity activity = openAndWait(app.getString(R.string.comm_network_error));
        assertEquals(View.GONE, activity.findViewById(R.id.button_update).getVisibility());
        // Nulled after destroying so tearDown doesn't destroy the same activity twice.
        controller.pause().stop().destroy();
        controller = null;

        // The folder has no dmupdate file for this package, so the answer is a 404, and the page
        // must show comm_update_get_version_info_error with the button hidden.
        System.setProperty("ws.stub.data", tmp.getRoot().getPath());
        shadowOf(cm).setActiveNetworkInfo(online);
        activity = openAndWait(app.getString(R.string.comm_update_get_version_info_error));
        assertEquals(View.GONE, activity.findViewById(R.id.button_update).getVisibility());
    }
}

package com.brivanix.kuaiya.zproj.module.setting.sharemyself;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.network.WifiDirectManager;
import com.brivanix.kuaiya.ws.component.webshareSdk.manager.path.WebSharePaths;
import com.brivanix.kuaiya.zproj.applockz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FreeShareMeActivityTest {
    private ActivityController<FreeShareMeActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * On Wi-Fi the screen asks for a Wi-Fi Direct group; once the group is reported up it shows the
     * network, the password and the URL with its QR code, and the server sends the apk (copied from
     * the installed one) on /apk and 404 elsewhere. After a download, back asks first; confirming
     * removes the group and stops the server.
     */
    @Test
    public void freeShareServesApkOverWifiDirectGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The installed apk's bytes are what the download must return. Any earlier copy at the
        // share path is deleted, so the served file has to be made again from the installed apk.
        byte[] installed = Files.readAllBytes(new File(app.getApplicationInfo().sourceDir).toPath());
        new File(WebSharePaths.getApkPath()).delete();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, which the screen needs before it asks for a group.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        controller = Robolectric.buildActivity(FreeShareMeActivity.class).setup();
        FreeShareMeActivity activity = controller.get();
        // The progress dialog is showing while the group is being requested.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        reportGroupUp(app);
        TextView urlView = activity.findViewById(R.id.textview_url);
        waitFor(urlView);
        // Another 500 ms of looper time lets the dialog be dismissed after the URL appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(progress.isShowing());

        assertEquals("DIRECT-xy-AppLock", ((TextView) activity.findViewById(R.id.textview_network_name)).getText().toString());
        assertEquals("pass1234", ((TextView) activity.findViewById(R.id.textview_password)).getText().toString());
        activity.findViewById(R.id.layout_password).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pass1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        String url = urlView.getText().toString();
        assertTrue(url, url.matches("http://[0-9.]+:\\d+/apk"));
        ImageView qr = activity.findViewById(R.id.imageview_qrcode);
        assertEquals(View.VISIBLE, qr.getVisibility());
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertTrue(bitmap.getWidth() > 0 && bitmap.getHeight() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.progresswheel).getVisibility());

        String local = "http://127.0.0.1" + url.substring(url.lastIndexOf(':'));
        HttpURLConnection conn = (HttpURLConnection) new URL(local).openConnection();
        assertEquals(200, conn.getResponseCode());
        assertEquals("application/vnd.android.package-archive", conn.getContentType());
        // Content-Length equals the installed apk's size, and the body matches it byte for byte.
        assertEquals(installed.length, conn.getContentLength());
        assertArrayEquals(installed, readAll(conn.getInputStream()));
        // Any other path, here /other, gets 404.
        assertEquals(404, ((HttpURLConnection) new URL(local.replace("/apk", "/other")).openConnection()).getResponseCode());
        shadowOf(Looper.getMainLooper()).idle();

        // After a download, back doesn't leave at once but shows a confirm dialog, and the
        // positive button then finishes the screen.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Destroying the activity must stop the server; the port is read from the local URL.
        controller.pause().stop().destroy();
        controller = null;
        assertStopped(new URL(local).getPort());
    }

    /**
     * A group already up on entry is reused at once, with no progress; leaving only finishes and
     * keeps that group, while the server still stops.
     */
    @Test
    public void groupAlreadyUpIsReusedAndKept() throws Exception {
        // The group is reported before the screen opens.
        reportGroupUp(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(FreeShareMeActivity.class).setup();
        FreeShareMeActivity activity = controller.get();
        // With the group already up, no progress dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("DIRECT-xy-AppLock", ((TextView) activity.findViewById(R.id.textview_network_name)).getText().toString());
        TextView urlView = activity.findViewById(R.id.textview_url);
        waitFor(urlView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageview_qrcode).getVisibility());

        // No download was made in this test, and the title's back finishes at once without a
        // confirm.
        activity.findViewById(R.id.titleview_back).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        controller = null;
        // The group is still there after leaving, unlike after the confirmed back in the first
        // test, but the server must still stop.
        assertTrue(WifiDirectManager.getInstance().isGroupCreated());
        assertStopped(new URL(urlView.getText().toString()).getPort());
    }

    /**
     * Builds a WifiP2pInfo with groupFormed and isGroupOwner set to true, and a group whose name
     * and passphrase are set through ReflectionHelpers. Idling at the end lets registered
     * receivers handle the broadcast.
     */
    private static void reportGroupUp(Application app) {
        WifiP2pInfo info = new WifiP2pInfo();
        info.groupFormed = true;
        info.isGroupOwner = true;
        WifiP2pGroup group = new WifiP2pGroup();
        ReflectionHelpers.callInstanceMethod(group, "setNetworkName", ClassParameter.from(String.class, "DIRECT-xy-AppLock"));
        ReflectionHelpers.callInstanceMethod(group, "setPassphrase", ClassParameter.from(String.class, "pass1234"));
        app.sendStickyBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, info)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP, group));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A closed listener may still take a connection for a moment on some network stacks, so this
     * retries for up to a second before it counts the server as still listening.
     */
    private static void assertStopped(int port) throws InterruptedException {
        // Up to 50 tries of a connect with a 2 s timeout, with 20 ms pauses in between. The first
        // IOException, such as a refused connection, counts as stopped.
        for (int i = 0; i < 50; i++) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", port), 2000);
            } catch (IOException refused) {
                return;
            }
            Thread.sleep(20);
        }
        fail("server still listens after leaving");
    }

    private static void waitFor(TextView view) throws InterruptedException {
        // Up to 500 polls of 10 ms, about 5 s, until the text is non-empty. Each idle applies what
        // the server side posted to the main thread.
        for (int i = 0; i < 500 && view.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getText());
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1, then closes it.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        return out.toByteArray();
    }
}

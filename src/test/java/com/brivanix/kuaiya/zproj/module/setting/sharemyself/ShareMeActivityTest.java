/*
 * Robolectric tests that drive ShareMeActivity through its share button, QR code and list rows,
 * then check the intents started and the clipboard contents. The installer package name is set
 * before the activity is created, and it decides whether the store link, its QR code and the
 * two-row popup appear. Each test builds the activity with start(), which keeps the controller so
 * tearDown can close it. Share intents arrive wrapped in a chooser: chosen() drains the main
 * looper and unwraps the inner intent, and assertApkStream checks that intent offers an apk
 * content URI with read permission.
 */
package com.brivanix.kuaiya.zproj.module.setting.sharemyself;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivanix.kuaiya.zproj.applockz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareMeActivityTest {
    /**
     * Set only by start(), and tearDown dereferences it, so every test has to call start() or
     * tearDown throws NullPointerException.
     */
    private ActivityController<ShareMeActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private ShareMeActivity start() {
        // setup() runs the activity through create, start and resume to visible, so views can be
        // found and clicked at once.
        controller = Robolectric.buildActivity(ShareMeActivity.class).setup();
        return controller.get();
    }

    /**
     * Installed from a store: the link's QR code shows and the share button opens the popup whose
     * rows share the apk file and copy + share the link.
     */
    @Test
    public void storeLinkShowsQrCodeAndSharePopup() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before start(): the other test skips this and sees the QR layout GONE right after
        // creation, so the activity reads the installer while it is being created.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        ShareMeActivity activity = start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_qrcode).getVisibility());
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageview_qrcode)).getDrawable()).getBitmap();
        assertEquals(140, qr.getWidth());

        activity.findViewById(R.id.titleview_share).performClick();
        // Robolectric records the last popup shown in the application; the side-loaded test gets
        // null here because no popup opens there.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        LinearLayout items = popup.getContentView().findViewById(R.id.dm_list_popup_items);
        // Row 0 shares the apk file and row 1 copies and shares the link, as the clicks below
        // show.
        assertEquals(2, items.getChildCount());
        items.getChildAt(1).performClick();
        // The same string, the prefix plus the store URL built from this app's package name, must
        // reach both the clipboard and the chooser's EXTRA_TEXT.
        String message = "Try AppLock: https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(message, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast is checked after chosen(), because the looper has been drained by then and any
        // posted toast has run.
        Intent text = chosen(app);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.share_link_copied)));
        assertEquals("text/plain", text.getType());
        assertEquals(message, text.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.titleview_share).performClick();
        // The popup kept from the first click shows again, so the activity reuses that PopupWindow
        // object.
        assertTrue(popup.isShowing());
        items.getChildAt(0).performClick();
        assertApkStream(chosen(app));
    }

    /**
     * Side-loaded: no QR code and the share button sends the apk at once; the Bluetooth row aims
     * the apk at the Bluetooth app; the free-share row's tip opens the free share screen.
     */
    @Test
    public void withoutLinkRowsSendApkAndOpenFreeShare() {
        Application app = RuntimeEnvironment.getApplication();
        ShareMeActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_qrcode).getVisibility());

        activity.findViewById(R.id.titleview_share).performClick();
        // Null means no popup was shown at all: without a link the button goes straight to the
        // chooser.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertApkStream(chosen(app));

        activity.findViewById(R.id.itemview_share_bluetooth).performClick();
        // The Bluetooth row starts its ACTION_SEND directly, not through a chooser, so the next
        // started activity is the send intent itself, aimed at one package.
        Intent bluetooth = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, bluetooth.getAction());
        assertEquals("com.android.bluetooth", bluetooth.getPackage());
        assertApkStream(bluetooth);

        // The free-share row shows an AlertDialog, and only its positive button leads on to
        // FreeShareMeActivity.
        activity.findViewById(R.id.itemview_share_free).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The started activity is read only after the looper drains, so work posted by the button
        // click has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FreeShareMeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static Intent chosen(Application app) {
        // Draining first runs work the click posted, so the chooser is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, and the tests assert on that
        // inner intent.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static void assertApkStream(Intent send) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.brivanix.kuaiya.zproj.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith(".apk"));
        // FLAG_GRANT_READ_URI_PERMISSION gives the receiving app read access to the content URI;
        // without it, that app could not open the apk.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}

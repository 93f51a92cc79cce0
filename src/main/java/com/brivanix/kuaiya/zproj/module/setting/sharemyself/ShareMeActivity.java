/*
 * Settings screen offering ways to share the app. It offers a QR code of the share link when one
 * is available, a free local share through FreeShareMeActivity, Bluetooth sending of the APK, and
 * a share action in the title bar. Clicks from all four controls reach the single onClick switch.
 * shareLinkAvailable, shareUrl, share and shareApkFile are inherited from ShareMeBaseActivity.
 */
package com.brivanix.kuaiya.zproj.module.setting.sharemyself;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.bluetooth.BluetoothUtils;
import com.brivanix.kuaiya.ws.base.util.ViewSizeUtils;
import com.brivanix.kuaiya.ws.component.popupwindow.DmListPopupWindow;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeUtils;
import com.brivanix.kuaiya.ws.component.report.EventReporter;
import com.brivanix.kuaiya.ws.component.tint.TintUtils;
import com.brivanix.kuaiya.ws.component.view.itemview.ItemView;
import com.brivanix.kuaiya.zproj.application.applicationAbout.FreeShareTip;
import com.brivanix.kuaiya.zproj.applockz.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class ShareMeActivity extends ShareMeBaseActivity {
    private TextView backView;
    private ImageView shareView;
    private ItemView freeItem;
    private ItemView bluetoothItem;
    private FrameLayout qrcodeLayout;
    private ImageView qrcodeView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleView();
        freeItem = findViewById(R.id.itemview_share_free);
        // Both items and the two title icons use this activity as their listener; onClick tells
        // them apart by view id.
        freeItem.setOnClickListener(this);
        bluetoothItem = findViewById(R.id.itemview_share_bluetooth);
        bluetoothItem.setOnClickListener(this);
    }

    @Override
    protected void initAction() {
        // Uses backView and shareView as assigned in initTitleView.
        backView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    @Override
    protected void initTitleView() {
        backView = findViewById(R.id.titleview_back);
        shareView = findViewById(R.id.titleview_share);
        shareView.setImageDrawable(TintUtils.getTintedDrawable(R.drawable.vc_comm_share, R.color.titleview_icon_color));
    }

    @Override
    public void initData() {
        // super.initData() runs first, so the inherited shareLinkAvailable and shareUrl are read
        // only after the base class's own setup.
        super.initData();
        showQrCode();
    }

    private void showQrCode() {
        // Without a share link, the QR layout keeps the visibility it has in the layout file and
        // qrcodeView stays null.
        if (shareLinkAvailable) {
            qrcodeLayout = findViewById(R.id.layout_qrcode);
            qrcodeLayout.setVisibility(View.VISIBLE);
            qrcodeView = findViewById(R.id.imageview_qrcode);
            Bitmap qrCode = QrCodeUtils.createQrCode(shareUrl, 0xFF424242, 140, 140);
            qrcodeView.setImageBitmap(qrCode);
        }
    }

    @Override
    protected void showPopupWindow(DmListPopupWindow popupWindow) {
        // The negative offsets move the popup 176 dp left and 4 dp up from its drop-down spot
        // under the share icon, converted to pixels for the screen density.
        popupWindow.showAsDropDown(shareView, ViewSizeUtils.dpToPx(-176), ViewSizeUtils.dpToPx(-4));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemview_share_free:
                showSharePopup();
                break;
            case R.id.itemview_share_bluetooth:
                // The APK path arrives through the callback, so the Bluetooth send and its event
                // report wait until shareApkFile supplies it.
                shareApkFile(new ApkPathCallback() {
                    @Override
                    public void onApkPathReady(String apkFilePath) {
                        BluetoothUtils.sendFile(ShareMeActivity.this, apkFilePath);
                        EventReporter.onEvent("recommend_send_bluetooth");
                    }
                });
                break;
            case R.id.titleview_share:
                share();
                break;
            case R.id.titleview_back:
                finish();
                break;
        }
    }

    private void showSharePopup() {
        // needsSetup tells the tip whether a hotspot would have to be started. Confirming opens
        // FreeShareMeActivity and reports the click.
        FreeShareTip.INSTANCE.show(this, FreeShareMeActivity.needsSetup(this), new Function0<Unit>() {
            @Override
            public Unit invoke() {
                Intent intent = new Intent(ShareMeActivity.this, FreeShareMeActivity.class);
                startActivity(intent, 11);
                EventReporter.onEvent("recommend_click_send_free");
                return null;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected String getUmengEventIdForShareApk() {
        return "setting_share_apk";
    }

    @Override
    protected String getUmengEventIdForShareLink() {
        return "setting_share_link";
    }
}

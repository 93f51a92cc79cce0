/*
 * Serves the app's package over a local network and shows the network name, password, a download
 * URL and its QR code. initData picks the network: it reuses a hotspot or Wi-Fi Direct group that
 * is already up, or otherwise starts one. When it starts one, it waits for NetworkChangeEvent to
 * show the details once the network is ready. The flags hotspotStarted, alreadyRunning and
 * sharingStarted are set along that path and by the WebShareServer listener. On exit they decide
 * whether to ask for confirmation and whether to tear the network down.
 */
package com.brivanix.kuaiya.zproj.module.setting.sharemyself;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.base.clipboard.ClipboardUtils;
import com.brivanix.kuaiya.ws.base.network.NetworkUtils;
import com.brivanix.kuaiya.ws.base.network.WifiDirectManager;
import com.brivanix.kuaiya.ws.base.network.event.NetworkChangeEvent;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApCompat;
import com.brivanix.kuaiya.ws.base.network.wifiap.WifiApManager;
import com.brivanix.kuaiya.ws.base.record.TextRecorder;
import com.brivanix.kuaiya.ws.base.res.ResUtils;
import com.brivanix.kuaiya.ws.base.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.base.toast.ToastUtils;
import com.brivanix.kuaiya.ws.base.util.EnvUtils;
import com.brivanix.kuaiya.ws.component.activity.permission.PermissionListener;
import com.brivanix.kuaiya.ws.component.dialog.base.DialogButtonStyle;
import com.brivanix.kuaiya.ws.component.dialog.message.MessageDialog;
import com.brivanix.kuaiya.ws.component.progresswheel.ProgressWheel;
import com.brivanix.kuaiya.ws.component.qrcode.QrCodeUtils;
import com.brivanix.kuaiya.ws.component.report.EventReporter;
import com.brivanix.kuaiya.ws.component.tint.TintUtils;
import com.brivanix.kuaiya.ws.component.webshareSdk.core.server.WebShareServer;
import com.brivanix.kuaiya.ws.component.webshareSdk.service.http.HttpUrlProvider;
import com.brivanix.kuaiya.zproj.ad.BigBannerAdWrapperView;
import com.brivanix.kuaiya.zproj.application.AppConfig;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class FreeShareMeActivity extends BaseActivity {
    private TextView backView;
    private TextView networkNameView;
    private LinearLayout passwordLayout;
    private TextView passwordView;
    private ImageView passwordIcon;
    private TextView urlView;
    private ImageView qrcodeView;
    private ProgressWheel progressWheel;
    /**
     * True when the hotspot, not a Wi-Fi Direct group, is the network this screen uses.
     * stopSharing closes the hotspot when this is set and removes the group otherwise.
     */
    private boolean hotspotStarted;
    /**
     * Set when a hotspot or group was already up on entry; exitOrCleanup then finishes without
     * tearing anything down.
     */
    private boolean alreadyRunning;
    /**
     * Set by the WebShareServer listener once a transfer begins; onBackPressed then asks before
     * leaving.
     */
    private boolean sharingStarted;
    private BigBannerAdWrapperView adView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        initTitleView();
        networkNameView = findViewById(R.id.textview_network_name);
        passwordLayout = findViewById(R.id.layout_password);
        passwordView = findViewById(R.id.textview_password);

        passwordIcon = findViewById(R.id.imageview_password);
        passwordIcon.setImageDrawable(TintUtils.getTintedDrawable(R.drawable.vc_comm_password, R.color.black_600));

        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the password view shows at that moment, which is the password
                // last passed to setPassword.
                String password = passwordView.getText().toString();
                ClipboardUtils.copy(password, R.string.comm_password_copied);
                TextRecorder.record(password);
            }
        });

        urlView = findViewById(R.id.textview_url);
        qrcodeView = findViewById(R.id.imageview_qrcode);
        progressWheel = findViewById(R.id.progresswheel);

        // The ad view is created and added only when ads are enabled; otherwise adView stays null.
        if (AppConfig.Ads.isEnabled()) {
            loadAd();
        }
    }

    private void loadAd() {
        adView = new BigBannerAdWrapperView(this);
        adView.mAnimFromBottom = true;
        LinearLayout layout = findViewById(R.id.layout_ad);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResUtils.getDimensionPixelSize(R.dimen.itemview_margin_vertical_below);
        layout.addView(adView, params);
    }

    @Override
    protected void initAction() {
    }

    @Override
    public void initData() {
        // With neither network up, Android O and later use Wi-Fi Direct when already on Wi-Fi and
        // a hotspot when not. Earlier versions use a hotspot when WifiApCompat reports one
        // available, else Wi-Fi Direct. Example: on O or later, not on Wi-Fi and with nothing
        // running, hotspotStarted is set and openSharing is called.
        boolean hotspotEnabled = WifiApManager.INSTANCE.isWifiApEnabled();
        boolean wifiDirectEnabled = WifiDirectManager.getInstance().isGroupCreated();
        if (!hotspotEnabled && !wifiDirectEnabled) {
            if (EnvUtils.isAtLeastO()) {
                boolean connectedToWifi = NetworkUtils.isWifiConnected(this);
                if (connectedToWifi) {
                    openWifiDirect();
                } else {
                    hotspotStarted = true;
                    openSharing();
                }
            } else {
                boolean apAvailable = WifiApCompat.isApAvailable();
                if (apAvailable) {
                    hotspotStarted = true;
                    openSharing();
                } else {
                    openWifiDirect();
                }
            }
        } else {
            // If a hotspot is already on, hotspotStarted is set even when a group also exists,
            // matching showNetworkInfo, which checks the hotspot first.
            if (hotspotEnabled) {
                hotspotStarted = true;
            }
            alreadyRunning = true;
            showSharingInfo();
        }
    }

    /**
     * True exactly when initData would reach openSharing, that is, when a hotspot would have to be
     * started. False when either network is already up or when Wi-Fi Direct would be chosen.
     */
    public static boolean needsSetup(Context context) {
        boolean hotspotEnabled = WifiApManager.INSTANCE.isWifiApEnabled();
        boolean wifiDirectEnabled = WifiDirectManager.getInstance().isGroupCreated();
        if (!hotspotEnabled && !wifiDirectEnabled) {
            if (EnvUtils.isAtLeastO()) {
                return !NetworkUtils.isWifiConnected(context);
            } else {
                return WifiApCompat.isApAvailable();
            }
        } else {
            return false;
        }
    }

    @Override
    protected void initEventListenerProxy() {
        super.initEventListenerProxy();
        getEventListenerProxy().register(NetworkChangeEvent.getInstance(), new NetworkChangeEvent.Listener() {
            @Override
            public void onNetworkChanged(ArrayList<Integer> modes) {
                // Fires on every network change. Details are shown, and the opening dialog hidden,
                // only once the hotspot this screen chose is on or a Wi-Fi Direct group exists. A
                // hotspot turned on elsewhere while Wi-Fi Direct was chosen does not count,
                // because hotspotStarted is then false.
                if ((hotspotStarted && WifiApManager.INSTANCE.isWifiApEnabled())
                        || WifiDirectManager.getInstance().isGroupCreated()) {
                    hideProgressDialog();
                    showSharingInfo();
                }
            }
        });
        getEventListenerProxy().register(WebShareServer.getInstance(), new WebShareServer.Listener() {
            @Override
            public void onShareStarted() {
                sharingStarted = true;
                EventReporter.onEvent("recommend_send_free");
            }
        });
    }

    /**
     * Network details and the QR code load independently; each picks hotspot or Wi-Fi Direct by
     * checking isWifiApEnabled when it runs.
     */
    private void showSharingInfo() {
        showNetworkInfo();
        loadQrCode();
    }

    private void showNetworkInfo() {
        if (WifiApManager.INSTANCE.isWifiApEnabled()) {
            // The hotspot SSID and password are read on a pool thread and passed to the main
            // thread in a SparseArray, with key 0 for the name and 1 for the password.
            Observable.create(new ObservableOnSubscribe<SparseArray<String>>() {
                @Override
                public void subscribe(ObservableEmitter<SparseArray<String>> emitter) {
                    try {
                        SparseArray<String> values = new SparseArray<>();
                        values.put(0, WifiApManager.INSTANCE.getSsid(FreeShareMeActivity.this));
                        values.put(1, WifiApManager.INSTANCE.getPassword(FreeShareMeActivity.this));
                        emitter.onNext(values);
                        emitter.onComplete();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                }
            })
                    .subscribeOn(Schedulers.from(ThreadPoolManager.getInstance().getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<SparseArray<String>>() {
                        @Override
                        public void accept(SparseArray<String> values) {
                            if (values != null) {
                                try {
                                    networkNameView.setText(values.get(0));
                                    setPassword(values.get(1));
                                } catch (Exception | Error e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } else {
            // Wi-Fi Direct details are read synchronously on the calling thread.
            networkNameView.setText(WifiDirectManager.getInstance().getNetworkName());
            setPassword(WifiDirectManager.getInstance().getPassphrase());
        }
    }

    private void setPassword(String password) {
        // An empty or null password hides the whole password row, so there is nothing to tap and
        // copy.
        if (!TextUtils.isEmpty(password)) {
            passwordLayout.setVisibility(View.VISIBLE);
            passwordView.setText(password);
        } else {
            passwordLayout.setVisibility(View.GONE);
        }
    }

    private void loadQrCode() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                // Starts empty so that, if reading the base URL throws, the finally block still
                // emits. The consumer then gets an empty string and still hides the progress
                // wheel.
                String url = "";
                try {
                    if (WifiApManager.INSTANCE.isWifiApEnabled()) {
                        url = HttpUrlProvider.getWifiApUrl();
                    } else {
                        url = HttpUrlProvider.getWifiDirectUrl();
                    }
                    url += "/apk";
                } catch (Exception | Error e) {
                    e.printStackTrace();
                } finally {
                    emitter.onNext(url);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.from(ThreadPoolManager.getInstance().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) {
                        try {
                            urlView.setText(url);
                            Bitmap qrCode = QrCodeUtils.createQrCode(url, 0xFF424242);
                            // The wheel is hidden even when no bitmap comes back; the QR view is
                            // shown only for a non-null bitmap.
                            progressWheel.setVisibility(View.GONE);
                            if (qrCode != null) {
                                qrcodeView.setImageBitmap(qrCode);
                                qrcodeView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void initTitleView() {
        backView = findViewById(R.id.titleview_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void openSharing() {
        // There are three cases. Devices needing location permission ask for coarse location and
        // then open the hotspot. Devices needing manual enabling get openWifiAp on the main thread
        // plus a toast. All others ask for WRITE_SETTINGS and open through openHotspot on a pool
        // thread. In both permission cases, an opening already in progress only shows the progress
        // dialog again.
        if (WifiApManager.INSTANCE.requiresLocationPermission()) {
            if (WifiApManager.INSTANCE.isOpening()) {
                showOpeningProgress();
            } else {
                checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, ResUtils.getString(R.string.permission_explain_location_auth), new PermissionListener() {
                    @Override
                    public void onGranted(String... permissions) {
                        showOpeningProgress();
                        WifiApManager.INSTANCE.openWifiAp(FreeShareMeActivity.this);
                    }

                    @Override
                    public void onDenied(String... permissions) {
                    }
                });
            }
        } else if (WifiApManager.INSTANCE.requiresManualEnable()) {
            WifiApManager.INSTANCE.openWifiAp(this);
            ToastUtils.show(R.string.freeshare_open_wifiap);
        } else {
            if (WifiApManager.INSTANCE.isOpening()) {
                showOpeningProgress();
            } else {
                checkSignaturePermission(Manifest.permission.WRITE_SETTINGS, ResUtils.getString(R.string.permission_explain_wifiap_to_freeshare), new PermissionListener() {
                    @Override
                    public void onGranted(String... permissions) {
                        openHotspot();
                    }

                    @Override
                    public void onDenied(String... permissions) {
                        // Denying WRITE_SETTINGS closes the screen.
                        finish();
                    }
                });
            }
        }
    }

    private void showOpeningProgress() {
        showProgressDialog(R.string.comm_wifiap_opening, true);
    }

    private void openHotspot() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // Any Wi-Fi Direct group is removed before the hotspot is opened, on the same pool
                // thread.
                WifiDirectManager.getInstance().removeGroup(null);
                boolean success = WifiApManager.INSTANCE.openWifiAp(FreeShareMeActivity.this);
                emitter.onNext(success);
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.from(ThreadPoolManager.getInstance().getExecutor()))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        onSubscribeStart(disposable);
                    }

                    public void onSubscribeStart(Disposable disposable) {
                        showProgressDialog(R.string.comm_wifiap_opening, true);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        handleOpenResult(success);
                    }

                    public void handleOpenResult(Boolean success) {
                        // Only failure is handled here. On success the dialog stays up until
                        // onNetworkChanged sees the hotspot on and hides it.
                        if (!success) {
                            ToastUtils.showWarning(R.string.comm_wifiap_open_error);
                        }
                    }
                });
    }

    private void openWifiDirect() {
        // The dialog is shown before the isCreating check. A repeat call while a group is being
        // made only shows progress again and does not call createGroup a second time.
        showProgressDialog(R.string.comm_wifidirect_opening, true);
        if (WifiDirectManager.getInstance().isCreating()) {
            return;
        }
        WifiDirectManager.getInstance().createGroup(null, false);
    }

    @Override
    public void onBackPressed() {
        // Once a transfer has begun, leaving asks for confirmation. The wait button has no
        // listener, and the finished button runs exitOrCleanup.
        if (sharingStarted) {
            MessageDialog.Builder dialog = new MessageDialog.Builder(this);
            dialog.setTitle(R.string.comm_tip);
            dialog.setMessage(R.string.freeshare_exit_tip);
            dialog.setNegativeButton(R.string.comm_wait, null);
            dialog.setPositiveButton(R.string.comm_finished, DialogButtonStyle.BLUE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitOrCleanup();
                }
            });
            dialog.show();
        } else {
            exitOrCleanup();
        }
    }

    private void exitOrCleanup() {
        // A network that was already up before this screen opened is left running.
        if (alreadyRunning) {
            finish();
        } else {
            stopSharing();
        }
    }

    private void stopSharing() {
        // The hotspot is closed on a pool thread, and finish runs at once without waiting for it.
        // Removal of the Wi-Fi Direct group is requested on the calling thread.
        if (hotspotStarted) {
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    WifiApManager.INSTANCE.closeWifiAp(FreeShareMeActivity.this);
                }
            });
        } else {
            WifiDirectManager.getInstance().removeGroup(null);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving stops the web share server that loadQrCode started.
        WebShareServer.getInstance().stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_freeshare;
    }

}

/*
 * Initializes the app's shared libraries, crash handling, network monitoring, analytics and, when
 * enabled, ads, and tears them down again on exit or crash. start runs initSdks and then
 * initAnalytics, which calls initAds; onExit undoes this through releaseAds and releaseServices.
 * Every step reads the Application from ActivityTracker, so it must be set before start is called.
 * Most steps catch both Exception and Error, so one failing SDK does not stop the rest of startup.
 */
package com.brivanix.kuaiya.zproj.application;

import android.util.Log;

import com.brivanix.kuaiya.ws.base.BaseLib;
import com.brivanix.kuaiya.ws.base.crash.CrashCallback;
import com.brivanix.kuaiya.ws.base.crash.CrashHandler;
import com.brivanix.kuaiya.ws.base.network.NetworkManager;
import com.brivanix.kuaiya.ws.base.network.NetworkStateMonitor;
import com.brivanix.kuaiya.ws.base.receiver.ReceiverManager;
import com.brivanix.kuaiya.ws.base.release.ResourceReleaser;
import com.brivanix.kuaiya.ws.base.res.ResUtils;
import com.brivanix.kuaiya.ws.base.sound.PlaySoundUtil;
import com.brivanix.kuaiya.ws.base.thread.ThreadPoolManager;
import com.brivanix.kuaiya.ws.component.ComponentConfig;
import com.brivanix.kuaiya.ws.component.activity.ActivityTracker;
import com.brivanix.kuaiya.ws.component.activity.BaseActivity;
import com.brivanix.kuaiya.ws.component.activity.ui.BaseUiActivity;
import com.brivanix.kuaiya.ws.component.admob.AdMobConfigs;
import com.brivanix.kuaiya.ws.component.admob.core.ad.ShowCondition;
import com.brivanix.kuaiya.ws.component.admob.core.ad.nativead.NativeAdLoader;
import com.brivanix.kuaiya.ws.component.admob.core.manager.AdMixManager;
import com.brivanix.kuaiya.ws.component.admob.core.manager.BannerAdManager;
import com.brivanix.kuaiya.ws.component.admob.core.nativead.NativeAdListener;
import com.brivanix.kuaiya.ws.component.file.media.audio.DmAudio;
import com.brivanix.kuaiya.ws.component.gdpr.consent.ConsentCallback;
import com.brivanix.kuaiya.ws.component.gdpr.consent.ConsentHelper;
import com.brivanix.kuaiya.ws.component.path.PathManager;
import com.brivanix.kuaiya.ws.component.recapp.RecAppManager;
import com.brivanix.kuaiya.ws.component.stats.StatsManager;
import com.brivanix.kuaiya.zproj.ad.send.SendAdManager;
import com.brivanix.kuaiya.zproj.ad.send.SendMixAdWrapperView;
import com.brivanix.kuaiya.zproj.adWrapperView.AdWrapperManager;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.main.HomeActivity;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class AppComponentInitializer {

    /**
     * Simple class name, used as the log tag.
     */
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Base library and crash setup run before analytics and ads, so a crash during analytics or ad
     * setup already reaches the installed handler.
     */
    public void start(){
        initSdks();
        initAnalytics();
    }

    private void initSdks() {
        BaseLib.getInstance().init(ActivityTracker.getApplication(), false);
        PlaySoundUtil.playSound = false;

        BaseLib.crashHandlerEnabled = true;
        if (BaseLib.crashHandlerEnabled) {
            // Installing the handler is guarded, so a failure in its constructor or in resolving
            // the crash path leaves startup running without it.
            try {
                // 崩溃时释放已初始化的组件
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ActivityTracker.getApplication(), false, PathManager.getInstance().getCrashPath(), true, new CrashCallback() {
                    @Override
                    public void onCrash() {
                        // Sends a crash through the same teardown as a normal exit.
                        AppComponentInitializer.this.onExit();
                    }
                }));
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        // Receiver registration and the network state monitor start on a pool thread, while
        // NetworkManager.init below runs on the calling thread, so no order between them is
        // guaranteed.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ReceiverManager.getInstance().register(ActivityTracker.getApplication());
                NetworkStateMonitor.getInstance().start(ActivityTracker.getApplication());
            }
        });
        NetworkManager.getInstance().init(ActivityTracker.getApplication());
    }

    private void initAnalytics() {
        //友盟统计
        try {
            // Analytics SDK setup has its own try, so a failure there still lets stats, ads and
            // the UI defaults below be configured.
            MobclickAgent.setScenarioType(ActivityTracker.getApplication(), MobclickAgent.EScenarioType.E_UM_NORMAL);
            String umengAppKey = "YOUR_UMENG_APP_KEY";
            Log.d(tag, "initComponent: " + umengAppKey);
            UMConfigure.init(ActivityTracker.getApplication(), umengAppKey, "az00002", UMConfigure.DEVICE_TYPE_PHONE, null);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        StatsManager.getInstance().init();
        RecAppManager.getInstance().setListener(null);
        // Ads are configured only when AppConfig enables them; releaseAds checks the same flag, so
        // it releases only the ad managers that were set up.
        if (AppConfig.Ads.isEnabled())
            initAds();
        // LockApplication.onCreate overwrites these status bar defaults right after start returns,
        // so its values take effect.
        BaseUiActivity.DEF_STATUS_BAR_COLOR =  R.color.fz_main_color;
        BaseUiActivity.IS_LIGHT_STATUS_BAR = false;
        ComponentConfig.setMode(1);
    }

    /**
     * Teardown shared by the crash callback and normal exit; both steps share one try, so an
     * exception in releaseAds skips releaseServices.
     */
    public void onExit() {
        try {
            releaseAds();
            releaseServices();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    private void releaseAds() {
        // Stats are released whether or not ads are enabled, matching initAnalytics, which always
        // initializes StatsManager.
        StatsManager.getInstance().release();
        if (AppConfig.Ads.isEnabled()) {
            SendAdManager.getInstance().release();
            AdMixManager.getInstance().release();
            BannerAdManager.getInstance().release();
        }
        DmAudio.release();
    }

    private void initAds() {
        try {
            // The ad SDK is started with the app id from resources before any ad slot is
            // configured.
            MobileAds.initialize(ActivityTracker.getApplication(), ResUtils.getString(R.string.admob_app_id));
            // Registers ad slot 0 as a mixed-type slot with a test banner unit and five waterfall
            // unit ids, in first-to-fifth order.
            AdMobConfigs.put(0, new AdMobConfigs.Builder(0, 0).setType(AdMobConfigs.TYPE_MIX).setTestUnitId(ResUtils.getString(R.string.admob_id_test_banner)).setUnitIds(new String[] {
                    ResUtils.getString(R.string.admob_id_waterflow_first),
                    ResUtils.getString(R.string.admob_id_waterflow_secoed),
                    ResUtils.getString(R.string.admob_id_waterflow_third),
                    ResUtils.getString(R.string.admob_id_waterflow_fourth),
                    ResUtils.getString(R.string.admob_id_waterflow_fifth)
            }).build());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // A separate try, so a failure in the slot configuration above still lets this block
        // attempt listener and consent setup.
        try {
            // If slot 0 holds no NativeAdLoader, the first call on it fails, and the catch below skips
            // all remaining ad setup.
            final NativeAdLoader nativeAdLoader = AdMixManager.getInstance().getAd(0);
            nativeAdLoader.setShowCondition(new ShowCondition() {
                @Override
                public boolean canShow() {
                    // The native ad may show only while the current base activity is a
                    // HomeActivity with its status bar enabled; instanceof is also false for null.
                    BaseActivity activity = ActivityTracker.getBaseActivity();
                    return activity != null && activity instanceof HomeActivity
                            && ((HomeActivity) activity).isStatusBarEnabled();
                }
            });
            // Kept in a field so the anonymous listener can refer to itself and unregister once an
            // ad is loaded, so AdWrapperManager is notified at most once per registration.
            adListener = new NativeAdListener() {
                @Override
                public void onNativeAdLoaded(com.google.android.gms.ads.formats.NativeAd nativeAd) {
                    if (nativeAdLoader.getLoadedAd() != null) {
                        nativeAdLoader.removeListener(adListener);
                        AdWrapperManager.getInstance().notifyCallbacks();
                    }
                }
            };
            nativeAdLoader.addListener(adListener);
            final SendMixAdWrapperView view = SendAdManager.getInstance().createAdView(ActivityTracker.getApplication());
            String[] publisherIds = {ResUtils.getString(R.string.admob_publisher_id)};
            // Requests consent for the single publisher id; the callback ignores the returned
            // status and loads the ad view whatever the status is.
            ConsentHelper.requestConsent(ActivityTracker.getApplication(), false, publisherIds, new ConsentCallback() {
                @Override
                public void onConsentResult(ConsentStatus status) {
                    view.loadAd();
                }
            });
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
    /**
     * Listener registered on slot 0's loader; stays null until initAds reaches it.
     */
    private NativeAdListener adListener;

    /**
     * Shuts down the shared thread pool first, then undoes the receiver and network setup done in
     * initSdks.
     */
    private static void releaseServices() {
        ThreadPoolManager.getInstance().shutdown();
        ReceiverManager.getInstance().unregister();
        NetworkManager.getInstance().release();
        NetworkStateMonitor.getInstance().stop();
        ResourceReleaser.release();
    }
}

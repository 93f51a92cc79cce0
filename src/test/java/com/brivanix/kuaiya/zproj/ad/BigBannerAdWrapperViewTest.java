/*
 * Tests the ad wrapper on RadarActivityTwo and the native ad loader under Robolectric. openRadarAd
 * rebuilds the activity, so each check sees the ad the shared slot-0 loader holds at that moment.
 * showsText and child look inside the wrapper, while appAd and contentAd build native ads with
 * fixed texts that the tests hand straight to a loader's callbacks. The tests cover hiding on no
 * fill, the view chosen for each ad type, a single layout inflation, and the loader's walk through
 * its unit ids.
 */
package com.brivanix.kuaiya.zproj.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivanix.kuaiya.ws.component.admob.AdMobConfigs;
import com.brivanix.kuaiya.ws.component.admob.core.ad.nativead.NativeAdLoader;
import com.brivanix.kuaiya.ws.component.admob.core.manager.AdMixManager;
import com.brivanix.kuaiya.ws.component.admob.core.nativead.NativeAdListener;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseAppAdView;
import com.brivanix.kuaiya.ws.component.admob.view.adview.nativead.BaseContentAdView;
import com.brivanix.kuaiya.zproj.adWrapperView.BannerAppAdView;
import com.brivanix.kuaiya.zproj.applockz.R;
import com.brivanix.kuaiya.zproj.module.radar.RadarActivityTwo;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BigBannerAdWrapperViewTest {
    /**
     * Holds at most one activity; openRadarAd and tearDown destroy it before replacing it or at
     * the end of a test.
     */
    private ActivityController<RadarActivityTwo> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens a fresh RadarActivityTwo (one at a time, as the app does) and returns its ad wrapper. */
    private BigBannerAdWrapperView openRadarAd() {
        // tearDown does nothing when no activity is open, so this works for the first call as well
        // as for later ones.
        tearDown();
        controller = Robolectric.buildActivity(RadarActivityTwo.class).setup();
        // Runs work the activity posted during setup before the wrapper is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (BigBannerAdWrapperView) controller.get().findViewById(R.id.adView);
    }

    private static boolean showsText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text inside an invisible or gone
        // parent counts as not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks only at direct children and returns the first match, or null when there is none.
     */
    private static View child(ViewGroup group, Class<?> cls) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (cls.isInstance(group.getChildAt(i))) {
                return group.getChildAt(i);
            }
        }
        return null;
    }

    static NativeAppInstallAd appAd(final String headline) {
        return new NativeAppInstallAd() {
            public CharSequence getHeadline() { return headline; }
            // Null images and icon give the views an ad with no pictures. Each getVideoController
            // call returns a new controller.
            public List<NativeAd.Image> getImages() { return null; }
            public NativeAd.Image getIcon() { return null; }
            public CharSequence getCallToAction() { return "Install"; }
            // This rating is later looked for on screen as the text "4.5".
            public Double getStarRating() { return 4.5; }
            public CharSequence getStore() { return "Store"; }
            public CharSequence getPrice() { return "Free"; }
            public VideoController getVideoController() { return new VideoController(); }
        };
    }

    static NativeContentAd contentAd(final String headline) {
        return new NativeContentAd() {
            public CharSequence getHeadline() { return headline; }
            public List<NativeAd.Image> getImages() { return null; }
            public NativeAd.Image getLogo() { return null; }
            public CharSequence getCallToAction() { return "Open"; }
            public CharSequence getAdvertiser() { return "Advertiser"; }
            public VideoController getVideoController() { return new VideoController(); }
        };
    }

    /**
     * At start the consent answer loads slot 0 on the stand-in, which answers no fill: the wrapper on
     * RadarActivityTwo stays hidden. An app-install ad, then a content ad, delivered to slot 0 show in the
     * matching view of the wrapper with the ad's texts.
     */
    @Test
    public void wrapperHiddenOnNoFillAndShowsDeliveredAds() {
        // Idling first lets the load started at start-up finish before getLoadedAd() is checked.
        shadowOf(Looper.getMainLooper()).idle();
        NativeAdLoader loader = AdMixManager.getInstance().getAd(0);
        assertNull(loader.getLoadedAd());
        BigBannerAdWrapperView hidden = openRadarAd();
        assertEquals(View.GONE, hidden.getVisibility());

        // Calls the loader's callback directly, as the ads SDK would on a fill; the wrapper of the
        // next activity picks this ad up.
        loader.onAppInstallAdLoaded(appAd("App headline"));
        BigBannerAdWrapperView wrapper = openRadarAd();
        // The entrance: space kept while hidden, then it shows after 600 ms.
        assertEquals(View.INVISIBLE, wrapper.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals(View.VISIBLE, child(wrapper, BaseAppAdView.class).getVisibility());
        // The content view is absent rather than hidden, so the wrapper holds only the view for
        // the current ad type.
        assertNull(child(wrapper, BaseContentAdView.class));
        for (String text : new String[] {"App headline", "Install", "Store", "Free", "4.5"}) {
            assertTrue(text, showsText(wrapper, text));
        }

        // A later ad replaces the held one. The new activity's wrapper then has no app-install
        // view and shows none of its texts.
        loader.onContentAdLoaded(contentAd("Content headline"));
        wrapper = openRadarAd();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        assertEquals(View.VISIBLE, child(wrapper, BaseContentAdView.class).getVisibility());
        assertNull(child(wrapper, BaseAppAdView.class));
        assertTrue(showsText(wrapper, "Content headline"));
        assertTrue(showsText(wrapper, "Advertiser"));
        assertFalse(showsText(wrapper, "App headline"));
    }

    /** Built with a style attribute, as from XML, the banner ad view inflates its layout once. */
    @Test
    public void bannerAppAdViewWithStyleInflatesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // A count of 1 means one inflated layout; a second inflation would add another child.
        assertEquals(1, new BannerAppAdView(app, null, 0).getChildCount());
    }

    /**
     * Slot 0 is set up with the five waterfall unit ids. A loader asks each unit id of its config in order while
     * they answer no fill, and stops at the first that fills, keeping that ad and telling its listeners.
     */
    @Test
    public void waterfallTriesNextUnitUntilFill() {
        Application app = RuntimeEnvironment.getApplication();
        // The slot-0 config carries five unit ids; the rest of this test uses its own three-unit
        // config instead.
        assertEquals(5, AdMobConfigs.get(0).getUnitIds().length);
        final String[] units = {"unit-1", "unit-2", "unit-3"};
        AdMobConfigs configs = new AdMobConfigs.Builder(1, 0).setType(AdMobConfigs.TYPE_MIX)
                .setTestUnitId("test-unit").setUnitIds(units).build();
        final List<String> asked = new ArrayList<>();
        // Overriding newBuilder records each unit id in the order the loader asks for it, while
        // the real builder still runs.
        NativeAdLoader noFill = new NativeAdLoader(app, configs) {
            @Override
            protected AdLoader.Builder newBuilder(String unitId) {
                asked.add(unitId);
                return super.newBuilder(unitId);
            }
        };
        noFill.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // No unit fills here, so all three are asked in order and the loader ends with no ad.
        assertEquals(Arrays.asList(units), asked);
        assertNull(noFill.getLoadedAd());

        asked.clear();
        final NativeContentAd fill = contentAd("Fill");
        final List<NativeAd> told = new ArrayList<>();
        NativeAdLoader fillsSecond = new NativeAdLoader(app, configs) {
            @Override
            protected AdLoader.Builder newBuilder(String unitId) {
                asked.add(unitId);
                // The fill is reported from inside newBuilder, before the second unit's builder is
                // returned. So the loader already holds an ad when it would move on, and unit-3 is
                // never asked.
                if (unitId.equals(units[1])) {
                    onContentAdLoaded(fill);
                }
                return super.newBuilder(unitId);
            }
        };
        fillsSecond.addListener(new NativeAdListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                told.add(ad);
            }
        });
        fillsSecond.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(units[0], units[1]), asked);
        assertSame(fill, fillsSecond.getLoadedAd());
        // The listener is told exactly once, with the very ad that filled.
        assertEquals(Arrays.<NativeAd>asList(fill), told);
    }
}

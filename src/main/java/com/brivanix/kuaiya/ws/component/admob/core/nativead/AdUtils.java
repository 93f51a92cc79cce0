/*
 * Tells whether a native ad has video by asking its VideoController.
 */
package com.brivanix.kuaiya.ws.component.admob.core.nativead;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdUtils {

    /**
     * True when an app-install or content ad carries video.
     */
    public static boolean hasVideo(NativeAd nativeAd) {
        // Stays null for any other NativeAd subclass, which then counts as having no video.
        VideoController controller = null;
        if (nativeAd instanceof NativeAppInstallAd) {
            controller = ((NativeAppInstallAd) nativeAd).getVideoController();
        } else if (nativeAd instanceof NativeContentAd) {
            controller = ((NativeContentAd) nativeAd).getVideoController();
        }
        // A controller alone is not enough; hasVideoContent must also be true.
        return controller != null && controller.hasVideoContent();
    }
}

// Stand-in for the Google Mobile Ads SDK's VideoController (ad service): an ad without video.
package com.google.android.gms.ads;

public class VideoController {
    public boolean hasVideoContent() {
        return false;
    }

    public float getAspectRatio() {
        return 0;
    }
}

// Stand-in for LitePal's org.litepal.LitePalApplication (LitePal is not served by a registry).
package org.litepal;

import android.app.Application;

/**
 * An Application that hands its context to LitePal, so no LitePal.initialize call is needed.
 */
public class LitePalApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
    }
}

// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose ad service can't be
// reached here: no network, answers posted to the main looper as the SDK does.
// An anchored adaptive banner is the given width by 50 dp; only its height is read.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    /**
     * The width is ignored and the height is always 50 dp, while the SDK picks the adaptive height
     * from the width and the device.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}

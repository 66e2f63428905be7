// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose ad service can't be
// reached here: no network, answers posted to the main looper as the SDK does.
package com.google.android.gms.ads;

/**
 * Lacks onAdImpression, which the SDK's AdListener also offers.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

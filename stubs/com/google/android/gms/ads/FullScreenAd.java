// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose ad service can't be
// reached here: no network, answers posted to the main looper as the SDK does.
// What an interstitial and a rewarded ad share: a show that the user watches through and
// closes. Each step is posted in turn: shown, the paid impression (worth IMPRESSION_VALUE_MICROS),
// the reward where there is one, dismissed. An ad shows once: a second show fails with
// ERROR_CODE_AD_REUSED.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    public static final long IMPRESSION_VALUE_MICROS = 2500;

    private OnPaidEventListener paidListener;
    private FullScreenContentCallback contentCallback;
    private boolean shown;

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        contentCallback = callback;
    }

    protected void play(final Runnable reward) {
        Handler main = new Handler(Looper.getMainLooper());
        if (shown) {
            main.post(new Runnable() {
                public void run() {
                    if (contentCallback != null) {
                        contentCallback.onAdFailedToShowFullScreenContent(
                                new AdError(FullScreenContentCallback.ERROR_CODE_AD_REUSED));
                    }
                }
            });
            return;
        }
        shown = true;
        main.post(new Runnable() {
            public void run() {
                if (contentCallback != null) contentCallback.onAdShowedFullScreenContent();
            }
        });
        main.post(new Runnable() {
            public void run() {
                // Every impression reports the same fixed value with no currency code, while the
                // SDK passes the value that the ad actually earned.
                if (paidListener != null) paidListener.onPaidEvent(new AdValue(IMPRESSION_VALUE_MICROS));
            }
        });
        if (reward != null) main.post(reward);
        main.post(new Runnable() {
            public void run() {
                if (contentCallback != null) contentCallback.onAdDismissedFullScreenContent();
            }
        });
    }
}

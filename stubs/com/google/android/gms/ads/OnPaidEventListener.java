// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
// serves: no network, answers posted to the main looper as the SDK does.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}

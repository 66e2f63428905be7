// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), whose ad service can't be
// reached here: no network, answers posted to the main looper as the SDK does.
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    /**
     * Code only; the SDK's AdError also holds a message and a domain.
     */
    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

// Stand-in for the Google Play Billing Library (com.android.billingclient.api), whose Play Store
// billing service can't be reached here.
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    /**
     * Holds no debug message, which the library's result also carries.
     */
    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "Response Code: " + responseCode;
    }
}

// Stand-in for the Google Play Billing Library (com.android.billingclient.api), whose Play Store
// billing service can't be reached here.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}

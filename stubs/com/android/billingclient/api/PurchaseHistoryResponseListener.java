// Stand-in for the Google Play Billing Library (com.android.billingclient.api), whose Play Store
// billing service can't be reached here.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    /**
     * The library passes PurchaseHistoryRecord items, not Purchase.
     */
    void onPurchaseHistoryResponse(BillingResult billingResult, List<Purchase> purchaseHistoryList);
}

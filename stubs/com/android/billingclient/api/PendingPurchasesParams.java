// Stand-in for the Google Play Billing Library (com.android.billingclient.api), whose Play Store
// billing service can't be reached here.
package com.android.billingclient.api;

public class PendingPurchasesParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Records nothing, whereas the library marks one-time pending purchases enabled.
         */
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}

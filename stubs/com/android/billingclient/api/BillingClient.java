// Stand-in for the Google Play Billing Library (com.android.billingclient.api), whose Play Store
// billing service can't be reached here.
// A client of the stand-in store (PlayStore): every answer is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds with no checks, whereas the library's build throws without a context, a purchases
         * listener or pending purchases enabled.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static BillingResult result(int responseCode) {
        return new BillingResult(responseCode);
    }

    /**
     * Always answers OK and never disconnects, while the library connects to Google Play's billing
     * service and can fail.
     */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    /**
     * Only logs, and the client goes on answering afterwards; the library's ended client is no
     * longer ready.
     */
    public void endConnection() {
        Log.i("BillingClient", "endConnection");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         final ProductDetailsResponseListener listener) {
        final List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.productList) {
            for (ProductDetails product : PlayStore.products) {
                if (product.getProductId().equals(wanted.productId) && product.productType.equals(wanted.productType)) {
                    found.add(product);
                }
            }
        }
        main.post(new Runnable() {
            public void run() {
                listener.onProductDetailsResponse(result(BillingResponseCode.OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Shows no purchase screen: the activity is ignored and only the first listed product is
        // charged.
        final Purchase purchase = PlayStore.pay(params.productDetailsParamsList.get(0).productDetails);
        main.post(new Runnable() {
            public void run() {
                if (purchase == null) {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                } else {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK),
                            Collections.singletonList(purchase));
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * This and acknowledgePurchase answer OK even for a token the store doesn't own, where the
     * library reports an error.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        PlayStore.owned.remove(PlayStore.owned(params.purchaseToken));
        main.post(new Runnable() {
            public void run() {
                listener.onConsumeResponse(result(BillingResponseCode.OK), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = PlayStore.owned(params.purchaseToken);
        if (purchase != null) purchase.acknowledged = true;
        main.post(new Runnable() {
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = PlayStore.ofType(PlayStore.owned, params.productType);
        main.post(new Runnable() {
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases);
            }
        });
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params,
                                          final PurchaseHistoryResponseListener listener) {
        final List<Purchase> purchases = PlayStore.ofType(PlayStore.history, params.productType);
        main.post(new Runnable() {
            public void run() {
                listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), purchases);
            }
        });
    }
}

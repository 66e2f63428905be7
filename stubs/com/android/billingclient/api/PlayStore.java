// Stand-in for the Google Play Billing Library (com.android.billingclient.api), whose Play Store
// billing service can't be reached here.
// The store behind it, one per process: it knows no products and holds no purchases until a
// test's own call adds a product or makes the next billing flow paid. Nothing else pays: an
// unpaid flow is cancelled by the user.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class PlayStore {
    static final List<ProductDetails> products = new ArrayList<>();
    static final List<Purchase> owned = new ArrayList<>();
    static final List<Purchase> history = new ArrayList<>();
    private static boolean nextFlowPaid;
    private static int orders;

    private PlayStore() {
    }

    /** Adds a product of the given type (BillingClient.ProductType) with its formatted price. */
    public static void addProduct(String productId, String productType, String formattedPrice) {
        products.add(new ProductDetails(productId, productType, formattedPrice));
    }

    /** Makes the next billing flow a paid one. */
    public static void payNextFlow() {
        nextFlowPaid = true;
    }

    /** Takes the next flow's payment: the purchase now owned, or null when the flow is unpaid. */
    static Purchase pay(ProductDetails product) {
        if (!nextFlowPaid) return null;
        nextFlowPaid = false;
        // Tokens count up over the whole process, so the first paid flow gets token-1. The owned
        // and history lists share the object, so an acknowledgement shows in both.
        Purchase purchase = new Purchase(product.getProductId(), product.productType, "token-" + (++orders));
        owned.add(purchase);
        history.add(purchase);
        return purchase;
    }

    static List<Purchase> ofType(List<Purchase> purchases, String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.productType.equals(productType)) result.add(purchase);
        }
        return result;
    }

    static Purchase owned(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }
}

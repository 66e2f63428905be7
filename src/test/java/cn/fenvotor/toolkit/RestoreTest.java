/*
 * Checks that purchases from an earlier run are restored when the game starts. Two products are
 * registered in the PlayStore class, and each is bought through a separate BillingClient before
 * the launch: the in-app one left unacknowledged, the subscription acknowledged. The start must
 * then set up the store, load prices, report the purchase that was not yet acknowledged, and
 * finish with a sync. Both products must read as purchased.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 10: what was bought in an earlier run is restored by the start. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCallbacks.Store.class)
public class RestoreTest {
    /** An earlier run's paid purchase, acknowledged or not yet. */
    private static void boughtEarlier(String sku, String type, boolean acknowledged) {
        // A one-element array lets the listener refer to the client that the same expression is
        // still building.
        final BillingClient[] client = new BillingClient[1];
        client[0] = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((result, purchases) -> {
                    // The purchase is acknowledged only when asked. Otherwise it is left
                    // unacknowledged for the start to find.
                    if (acknowledged) {
                        client[0].acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchases.get(0).getPurchaseToken()).build(), r -> { });
                    }
                }).build();
        client[0].queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(type).build())).build(),
                (result, details) -> {
                    PlayStore.payNextFlow();
                    // The purchase is launched from inside the details callback, because the flow
                    // needs the product details just returned.
                    client[0].launchBillingFlow(null, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                            Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(details.get(0)).build())).build());
                });
        // Runs the looper so the query, the purchase and any acknowledgement finish before the
        // next step.
        Game.settle(0);
    }

    @Test
    public void ownedProductsAreMarkedPurchasedThenSynced() {
        PlayStore.addProduct("remove_ads", BillingClient.ProductType.INAPP, "$2.99");
        PlayStore.addProduct("vip_weekly", BillingClient.ProductType.SUBS, "$4.99");
        boughtEarlier("remove_ads", BillingClient.ProductType.INAPP, false);
        boughtEarlier("vip_weekly", BillingClient.ProductType.SUBS, true);
        IAPServiceLibrary.syncProductsStatus(); // before the start: nothing
        Game.launch(0);
        // Only remove_ads, the unacknowledged purchase, is reported to the game, and it is
        // reported between the price load and the end of the sync.
        assertEquals(Arrays.asList("onIAPSetupCompleted true", "onPriceInit",
                "onPurchaseCompleted remove_ads true", "onProductsSyncCompleted"), Game.calls);
        assertTrue(IAPServiceLibrary.isProductPurchased("remove_ads"));
        // The acknowledged subscription sent no purchase callback but still counts as purchased.
        assertTrue(IAPServiceLibrary.isProductPurchased("vip_weekly"));
        assertFalse(IAPServiceLibrary.isProductPurchased("coins_small"));

        // A sync after the start runs in full and reports its completion a second time.
        IAPServiceLibrary.syncProductsStatus();
        Game.settle(0);
        assertEquals(2, Game.count("onProductsSyncCompleted"));
    }
}

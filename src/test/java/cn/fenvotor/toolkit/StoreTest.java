package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStore;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 8, 9 and 11: the store set up by the start, purchases, history and destroy. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCallbacks.Store.class)
public class StoreTest {
    /**
     * Settling after each purchase lets the posted store answers reach the callbacks before the
     * next step.
     */
    private static void buy(String sku, boolean consumable) {
        IAPServiceLibrary.purchaseProduct(sku, consumable);
        Game.settle(0);
    }

    @Test
    public void storeSetsUpSellsAndEnds() {
        PlayStore.addProduct("coins_small", BillingClient.ProductType.INAPP, "$0.99");
        PlayStore.addProduct("remove_ads", BillingClient.ProductType.INAPP, "$2.99");
        PlayStore.addProduct("vip_weekly", BillingClient.ProductType.SUBS, "$4.99");
        buy("coins_small", true); // before the start: nothing
        Game.launch(0);
        assertEquals(Arrays.asList("onIAPSetupCompleted true", "onPriceInit", "onProductsSyncCompleted"),
                Game.calls.subList(0, 3));
        assertEquals("$0.99", IAPServiceLibrary.getPrice("coins_small"));
        assertEquals("$4.99", IAPServiceLibrary.getPrice("vip_weekly"));
        assertEquals("", IAPServiceLibrary.getPrice("coins_large")); // unknown to the store
        // Clearing here leaves only purchase results for the check below.
        Game.calls.clear();

        // Cancelled, this flow reports All_Purchase false rather than the product id.
        buy("coins_small", true); // unpaid
        PlayStore.payNextFlow();
        // First paid flow: coins_small gets token-1 and, being consumable, is consumed, so it is
        // no longer owned.
        buy("coins_small", true);
        assertFalse(IAPServiceLibrary.isProductPurchased("coins_small")); // consumed
        PlayStore.payNextFlow();
        buy("remove_ads", false);
        PlayStore.payNextFlow();
        buy("vip_weekly", false);
        // Unknown to the store and unpaid, it reports false.
        buy("coins_large", true);
        IAPServiceLibrary.setIsBuying(true);
        PlayStore.payNextFlow();
        buy("coins_small", true); // blocked while buying
        // The flag stays set, and the blocked purchase adds no call after coins_large false.
        assertTrue(IAPServiceLibrary.getIsBuying());
        assertEquals(Arrays.asList("onPurchaseCompleted All_Purchase false", "onPurchaseCompleted coins_small true",
                "onPurchaseCompleted remove_ads true", "onPurchaseCompleted vip_weekly true",
                "onPurchaseCompleted coins_large false"), Game.calls);
        assertTrue(IAPServiceLibrary.isProductPurchased("remove_ads"));
        assertTrue(IAPServiceLibrary.isProductPurchased("vip_weekly"));

        IAPServiceLibrary.queryPurchaseHistory();
        Game.settle(0);
        // Consumed coins_small stays in the history unacknowledged, while remove_ads and
        // vip_weekly show as acknowledged.
        assertTrue(Game.log("Hello Billing").contains("INAPP onPurchaseHistoryResponse billingResult=Response Code: 0,"
                + " purchasesHistoryList=[Purchase{coins_small, token-1}, Purchase{remove_ads, token-2, acknowledged}]"));
        assertTrue(Game.log("Hello Billing").contains("SUBS onPurchaseHistoryResponse billingResult=Response Code: 0,"
                + " purchasesHistoryList=[Purchase{vip_weekly, token-3, acknowledged}]"));

        IAPServiceLibrary.destroy();
        // After destroy, cached prices and ownership are gone and the connection was ended.
        assertEquals("", IAPServiceLibrary.getPrice("coins_small"));
        assertFalse(IAPServiceLibrary.isProductPurchased("remove_ads"));
        assertTrue(Game.log("BillingClient").contains("endConnection"));
    }
}

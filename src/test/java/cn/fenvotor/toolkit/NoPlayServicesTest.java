/*
 * Checks the store when Google Play services are missing. The start then reports a failed setup to
 * the game, creates no billing client and ignores purchases. The shadow keeps the recorded native
 * callbacks and overrides only the availability check.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Job 8's failure: a device without Google Play services has no store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoPlayServicesTest.WithoutPlayServices.class)
public class NoPlayServicesTest {
    /**
     * Extending the Store shadows keeps every native callback recorded, while the availability
     * check always reports false.
     */
    @Implements(IAPServiceLibrary.class)
    public static class WithoutPlayServices extends NativeCallbacks.Store {
        @Implementation
        public static boolean isGooglePlayServiceAvailable() {
            return false;
        }
    }

    @Test
    public void setUpFailsWithoutPlayServices() {
        Game.launch(0);
        // The failed setup is the only callback from the whole start.
        assertEquals(Arrays.asList("onIAPSetupCompleted false"), Game.calls);
        assertNull(IAPServiceLibrary.getBillingClient());
        // With no billing client, the purchase adds no callback at all.
        IAPServiceLibrary.purchaseProduct("coins_small", true);
        Game.settle(0);
        assertEquals(1, Game.calls.size());
    }
}

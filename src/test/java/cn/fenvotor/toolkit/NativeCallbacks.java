/*
 * Replaces the native methods of AdmobLibrary and IAPServiceLibrary with Robolectric shadows. Each
 * shadow records its call in Game.calls by name, with any arguments after spaces, so tests can
 * count and compare them. A test turns them on through @Config(shadows = …).
 */
package cn.fenvotor.toolkit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadows of the game's native callbacks: each call is recorded in Game.calls. */
public final class NativeCallbacks {
    private NativeCallbacks() {
    }

    /**
     * Shadows AdmobLibrary's static native callbacks. These are the calls the ads tests count.
     */
    @Implements(AdmobLibrary.class)
    public static class Ads {
        @Implementation
        protected static void onBannerShow() {
            Game.record("onBannerShow");
        }

        @Implementation
        protected static void onInterstitialClosed() {
            Game.record("onInterstitialClosed");
        }

        @Implementation
        protected static void onRewardedAdCanceled() {
            Game.record("onRewardedAdCanceled");
        }

        @Implementation
        protected static void onRewardedAdLoadedFinish() {
            Game.record("onRewardedAdLoadedFinish");
        }

        @Implementation
        protected static void onRewardedAdViewed() {
            Game.record("onRewardedAdViewed");
        }
    }

    /**
     * Shadows IAPServiceLibrary's native callbacks. NoPlayServicesTest extends this class to keep
     * the recording while overriding one more method.
     */
    @Implements(IAPServiceLibrary.class)
    public static class Store {
        @Implementation
        protected static void onPriceInit() {
            Game.record("onPriceInit");
        }

        @Implementation
        protected static void onProductsSyncCompleted() {
            Game.record("onProductsSyncCompleted");
        }

        @Implementation
        protected static void onPurchaseCompleted(String sku, boolean success) {
            // Records the product id and the result, for example "onPurchaseCompleted remove_ads
            // true".
            Game.record("onPurchaseCompleted " + sku + " " + success);
        }

        @Implementation
        protected static void onIAPSetupCompleted(boolean success) {
            Game.record("onIAPSetupCompleted " + success);
        }
    }
}

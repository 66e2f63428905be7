/*
 * Checks the ad work done by the start itself and the work done later by the toolkit's load
 * timers. The MobileAds initialisation, its analytics event and the banner request happen within
 * the launch, with no time passed. The rewarded ad is loaded once 1000 ms have passed, and the
 * interstitial only after 800 ms more, 1800 ms in all. The native callbacks are shadowed so that
 * they can be counted.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 2: the ads start with the app; the rewarded and interstitial loads wait for their timers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCallbacks.Ads.class)
public class AdsStartTest {
    @Test
    public void startInitialisesMobileAdsAndLoadsEveryAd() {
        Game.launch(0);
        assertTrue(Game.log("Hello MobileAds").contains("MobileAds onInitializationComplete!!"));
        assertEquals(1, Game.analytics("logEvent ADMOB_INITIALIZE").size());
        assertTrue(Game.log("Hello Banner").contains("start load impRequestBannerAd!"));
        assertFalse(AdmobLibrary.isRewardedAdLoaded());

        // After 1000 ms the rewarded ad is in and has reported one load to the game, while the
        // interstitial is still waiting for its timer.
        Game.settle(1000);
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        assertEquals(1, Game.count("onRewardedAdLoadedFinish"));
        assertFalse(AdmobLibrary.isFullAdLoaded());

        // 800 ms more, 1800 ms in all, and the interstitial has been requested and loaded.
        Game.settle(800);
        assertTrue(AdmobLibrary.isFullAdLoaded());
        assertEquals(1, Game.analytics("logEvent AD_INTER {AD_INTER_STATE=\"REQUEST\"}").size());
    }
}

/*
 * Drives rewarded ads through AdmobLibrary and checks the game's callbacks and analytics lines. A
 * show with nothing loaded only cancels. A loaded ad is viewed once, logs its scenario and
 * revenue, and a new load replaces it. Every show is followed by Game.settle, because the answers
 * arrive later and are counted only after it.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 5 and 6: rewarded ads, watched or not loaded, and the revenue with the scenario. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCallbacks.Ads.class)
public class RewardedTest {
    @Test
    public void rewardedAdIsWatchedWhenLoadedAndCancelledOtherwise() throws InterruptedException {
        Game.launch(0);
        AdmobLibrary.showRewardedAd("revive"); // none loaded yet
        Game.settle(0);
        assertEquals(1, Game.count("onRewardedAdCanceled"));

        Game.settle(1000);
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        AdmobLibrary.showRewardedAd("double_coins");
        Game.settle(0);
        assertFalse(AdmobLibrary.isRewardedAdLoaded());
        assertEquals(1, Game.count("onRewardedAdViewed"));
        // Still one cancel: the viewed ad added none.
        assertEquals(1, Game.count("onRewardedAdCanceled"));
        assertEquals(Arrays.asList("logEvent REWARDADS_SHOW {Scenario=\"double_coins\"}"),
                Game.analytics("logEvent REWARDADS_SHOW"));
        assertEquals(Arrays.asList("logEvent Reward_Ads_Impression {Scenario=\"double_coins\"}"),
                Game.analytics("logEvent Reward_Ads_Impression"));
        assertEquals(Arrays.asList("logEvent Ad_Impression_Revenue {Scenario=\"double_coins\", currency=\"USD\", value=0.0025}"),
                Game.analytics("logEvent Ad_Impression_Revenue"));

        Game.settle(1000); // the next one is loaded
        assertTrue(AdmobLibrary.isRewardedAdLoaded());
        // Two finishes: the first ad and the one loaded after it was viewed.
        assertEquals(2, Game.count("onRewardedAdLoadedFinish"));

        Thread gl = new Thread(() -> { // the GL thread shows the same ad twice; the second fails
            AdmobLibrary.showRewardedAd("revive");
            AdmobLibrary.showRewardedAd("revive");
        });
        gl.start();
        // Joining first makes both shows happen before settle, so both answers are counted.
        gl.join();
        Game.settle(0);
        // Each count rose by one: the first revive was viewed, and the second found nothing
        // loaded.
        assertEquals(2, Game.count("onRewardedAdViewed"));
        assertEquals(2, Game.count("onRewardedAdCanceled"));
    }
}

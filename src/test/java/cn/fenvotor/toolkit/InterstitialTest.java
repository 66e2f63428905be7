/*
 * Checks doShowFullAd in three cases: with no interstitial loaded, with one loaded, and when the
 * same ad is shown twice. In every case the game gets onInterstitialClosed so it can carry on. A
 * shown ad logs its SHOW event, its dismissal and one impression revenue event, and it is used up
 * until the next timed load.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 4 and 6: interstitials, shown or not, and the revenue of a shown one. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCallbacks.Ads.class)
public class InterstitialTest {
    @Test
    public void interstitialIsShownWhenLoadedAndClosedAtOnceOtherwise() {
        Game.launch(0);
        AdmobLibrary.doShowFullAd(); // none loaded yet
        Game.settle(0);
        // With nothing to show, the closed callback is sent at once, so the game is never left
        // waiting.
        assertEquals(1, Game.count("onInterstitialClosed"));
        assertTrue(Game.log("Hello Full").contains("no full ad"));

        // 1800 ms gives the interstitial's load timer time to fire.
        Game.settle(1800);
        assertTrue(AdmobLibrary.isFullAdLoaded());
        AdmobLibrary.doShowFullAd();
        Game.settle(0);
        assertEquals(1, Game.analytics("logEvent AD_INTER {AD_INTER_STATE=\"SHOW\"}").size());
        assertTrue(Game.log("Hello Full").contains("The FullAds Dismissed!"));
        assertEquals(2, Game.count("onInterstitialClosed"));
        // One revenue event per impression, with the value in USD.
        assertEquals(1, Game.analytics("logEvent Ad_Impression_Revenue").size());
        assertEquals("logEvent Ad_Impression_Revenue {currency=\"USD\", value=0.0025}",
                Game.analytics("logEvent Ad_Impression_Revenue").get(0));
        // Showing uses up the ad, so it no longer counts as loaded.
        assertFalse(AdmobLibrary.isFullAdLoaded());

        Game.settle(1800); // the next one is loaded
        assertTrue(AdmobLibrary.isFullAdLoaded());

        AdmobLibrary.doShowFullAd();
        AdmobLibrary.doShowFullAd(); // the same ad again, which fails to show
        Game.settle(0);
        // Both calls end in a closed callback, the shown one and the failed one, so the count goes
        // from 2 to 4.
        assertEquals(4, Game.count("onInterstitialClosed"));
    }
}

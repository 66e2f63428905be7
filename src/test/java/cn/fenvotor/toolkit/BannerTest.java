/*
 * Checks the banner the ads put into the engine's frame. It starts hidden, its height is read in
 * pixels, and its gravity follows the top/bottom setting and the horizontal alignment code. The
 * failure rule is also checked: a successful load resets the count of failures in a row, and the
 * sixth failure in a row removes and destroys the view. The test runs at xhdpi so that the height
 * in pixels is fixed.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: the banner in the engine's frame, its placement, height and failure limit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NativeCallbacks.Ads.class, qualifiers = "xhdpi")
public class BannerTest {
    private static int gravity(AdView banner) {
        // The banner sits directly in a FrameLayout, so its layout params are FrameLayout's and
        // carry a gravity.
        return ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
    }

    private static void alignAndSettle(int alignment) {
        AdmobLibrary.setHorizontalAlignment(alignment);
        // Alignment changes only show after the main looper has run, so each change is followed by
        // a settle.
        Game.settle(0);
    }

    @Test
    public void bannerIsPlacedShownAndRemovedAfterTooManyFailures() {
        AppActivity activity = Game.launch(0).get();
        AdView banner = Game.banner(activity);
        assertNotNull(banner);
        // The banner starts hidden even though onBannerShow has already been sent to the game
        // once.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(1, Game.count("onBannerShow"));
        assertEquals(100f, AdmobLibrary.getBannerHeight(), 0f); // 50 dp at density 2

        AdmobLibrary.setBannerVisible(true);
        Game.settle(0);
        assertEquals(View.VISIBLE, banner.getVisibility());

        AdmobLibrary.setBannerIsTop(true);
        Game.settle(0);
        assertTrue(AdmobLibrary.getBannerIsTop());
        // At the top the banner is centred horizontally.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, gravity(banner));
        // Back at the bottom, alignment codes 0 to 3 give left, centre, right and fill across.
        AdmobLibrary.setBannerIsTop(false);
        alignAndSettle(0);
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, gravity(banner));
        alignAndSettle(1);
        assertEquals(Gravity.CENTER | Gravity.BOTTOM, gravity(banner));
        alignAndSettle(2);
        assertEquals(Gravity.RIGHT | Gravity.BOTTOM, gravity(banner));
        alignAndSettle(3);
        assertEquals(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, gravity(banner));
        alignAndSettle(7); // not an alignment: the last one stays
        assertEquals(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, gravity(banner));

        // A load resets the count of failures in a row; the sixth in a row removes the view.
        AdListener listener = banner.getAdListener();
        // Every failure below uses the same no-fill error.
        LoadAdError noFill = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL);
        // Five failures in a row stay under the limit.
        for (int i = 0; i < 5; i++) listener.onAdFailedToLoad(noFill);
        // A successful load sets the count of failures in a row back to zero.
        listener.onAdLoaded();
        // Another five failures bring the count to five again, not ten, so the banner stays.
        for (int i = 0; i < 5; i++) listener.onAdFailedToLoad(noFill);
        assertSame(banner, Game.banner(activity));
        assertEquals(1, Game.count("onBannerShow")); // a later load shows nothing again
        // The sixth failure in a row removes the view from the frame and destroys it.
        listener.onAdFailedToLoad(noFill);
        assertNull(Game.banner(activity));
        assertNull(AdmobLibrary.getBannerAdView());
        assertTrue(Game.log("AdView").contains("destroy YOUR_BANNER_AD_UNIT_ID"));
    }
}

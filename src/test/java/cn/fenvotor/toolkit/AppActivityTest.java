/*
 * Launches the game with 2000 ms for its timers, then checks that every toolkit class holds this
 * activity and that the ads got the engine's frame and placed their banner in it. The activity is
 * then driven through pause, resume and destroy. The AdView log shows exactly one pause and one
 * resume, and after destroy the banner and the billing client are gone.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.config.AdConfig;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Job 1, and the start command of the README: the app's log goes to stdout. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startSetsUpEveryToolkitClassAndForwardsTheLifecycle() {
        // Sends Robolectric's captured log to standard output as well, so a run shows the app's
        // messages.
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = Game.launch(2000);
        AppActivity activity = controller.get();

        assertSame(activity, FunctionLibrary.getTargetView());
        assertSame(activity, AdmobLibrary.getAppActivity());
        assertSame(activity, IAPServiceLibrary.getAppActivity());
        assertSame(activity, FirebaseAnalyticsLibrary.mActivity);
        assertSame(activity, AdConfig.getContext());
        assertEquals(0, DeviceLibrary.getMemoryFree()); // read from the device, no longer 1024
        assertSame(Game.frame(activity), AdmobLibrary.getFrameTarget());
        assertSame(Game.banner(activity), AdmobLibrary.getBannerAdView());

        // One pause and one resume must each reach the banner exactly once.
        controller.pause().resume();
        assertEquals(1, Game.log("AdView").stream().filter(m -> m.startsWith("pause")).count());
        assertEquals(1, Game.log("AdView").stream().filter(m -> m.startsWith("resume")).count());

        // Destroying the activity must release the banner and end the billing connection.
        controller.pause().stop().destroy();
        assertNull(AdmobLibrary.getBannerAdView());
        assertNull(IAPServiceLibrary.getBillingClient());
        assertTrue(Game.log("BillingClient").contains("endConnection"));
    }
}

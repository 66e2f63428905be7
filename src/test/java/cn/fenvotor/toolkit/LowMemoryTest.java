/*
 * Checks AdmobLibrary's low-memory rule: free memory at or below 512 MB, or a device on its list.
 * The rule decides which ad unit ids are used.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/** Job 7: which devices take the second ad unit ids. */
@RunWith(RobolectricTestRunner.class)
public class LowMemoryTest {
    @Test
    public void lowMemoryIsAtOrBelow512MBOrAListedDevice() {
        // Exactly 512 MB free is still low.
        Game.deviceMemory(4096L << 20, 512L << 20);
        Game.launch(0);
        assertTrue(AdmobLibrary.isLowMemory());

        Game.deviceMemory(4096L << 20, 513L << 20);
        // A fresh DeviceLibrary.init reads the new figure without a new launch. 513 MB is not low.
        DeviceLibrary.init(AdmobLibrary.getAppActivity());
        assertFalse(AdmobLibrary.isLowMemory());

        // With 513 MB free, a device on the list is still low.
        ShadowBuild.setDevice("OP4BFB");
        assertTrue(AdmobLibrary.isLowMemory());
    }
}

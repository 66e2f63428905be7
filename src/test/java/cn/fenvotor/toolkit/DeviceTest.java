/*
 * Checks DeviceLibrary's device queries: the tablet check follows the screen size qualifier, and
 * the internal total space is the data partition's size in bytes.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

/** Job 13: screen size and storage of the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    @Test
    @Config(qualifiers = "large")
    public void largeScreenIsATablet() {
        Game.launch(0);
        assertTrue(DeviceLibrary.isTablet());
    }

    @Test
    @Config(qualifiers = "normal")
    public void normalScreenIsNoTablet() {
        Game.launch(0);
        assertFalse(DeviceLibrary.isTablet());
    }

    @Test
    public void internalSpaceIsTheDataPartitionsBytes() {
        // Registers 1000 blocks for the data directory, so the total space must be 1000 times the
        // shadow's block size. The free and available block counts play no part in the total.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);
        assertEquals(ShadowStatFs.BLOCK_SIZE * 1000L, DeviceLibrary.getInternalToatalSpace());
    }
}

/*
 * Checks DeviceLibrary's memory figures: 1024 MB for both before any start, then the
 * ActivityManager values after the launch, converted to megabytes.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the device's memory, 1024 MB until the start reads it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMemoryTest {
    @Test
    public void memoryIsReadInMegabytesByTheStart() {
        assertEquals(1024, DeviceLibrary.getTotalMemory());
        assertEquals(1024, DeviceLibrary.getMemoryFree());
        // 3 << 30 bytes is 3072 MB. The free memory of 1 GiB plus 1000 bytes reads as 1024 MB, so
        // bytes left over below a whole megabyte are dropped.
        Game.deviceMemory(3L << 30, (1L << 30) + 1000);
        Game.launch(0);
        assertEquals(3072, DeviceLibrary.getTotalMemory());
        assertEquals(1024, DeviceLibrary.getMemoryFree());
    }
}

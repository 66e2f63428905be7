package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 13: the device's memory, 1024 MB until the start reads it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMemoryTest {
    @Test
    public void memoryIsReadInMegabytesByTheStart() {
        assertEquals(1024, DeviceLibrary.getTotalMemory());
        assertEquals(1024, DeviceLibrary.getMemoryFree());
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 3L << 30;
        info.availMem = (1L << 30) + 1000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setMemoryInfo(info);
        Game.launch(0);
        assertEquals(3072, DeviceLibrary.getTotalMemory());
        assertEquals(1024, DeviceLibrary.getMemoryFree());
    }
}

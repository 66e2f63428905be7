package cn.fenvotor.toolkit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** Job 7: which devices take the second ad unit ids. */
@RunWith(RobolectricTestRunner.class)
public class LowMemoryTest {
    private static void freeMemoryMB(long megabytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4096L << 20;
        info.availMem = megabytes << 20;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(manager).setMemoryInfo(info);
    }

    @Test
    public void lowMemoryIsAtOrBelow512MBOrAListedDevice() {
        freeMemoryMB(512);
        Game.launch(0);
        assertTrue(AdmobLibrary.isLowMemory());

        freeMemoryMB(513);
        DeviceLibrary.init(AdmobLibrary.getAppActivity());
        assertFalse(AdmobLibrary.isLowMemory());

        ShadowBuild.setDevice("OP4BFB");
        assertTrue(AdmobLibrary.isLowMemory());
    }
}

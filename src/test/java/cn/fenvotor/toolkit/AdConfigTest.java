/*
 * Checks the ad settings AdConfig holds once the game has started, and how init picks its cache
 * directory. The first test reads back the cache path, the shared config object and the switches
 * set through setters and through the public debugMode field. The second test calls init again
 * with a given path, an empty path and no context, which shows the fallback rule.
 */
package cn.fenvotor.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ad.config.AdConfig;

import com.bytedance.sdk.component.MY.IlO.EV;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the ad settings that the start initialises. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    @Test
    public void settingsAfterTheStart() {
        AppActivity activity = Game.launch(0).get();
        File cache = new File(activity.getFilesDir(), "ttad_dir");
        // The start passes no cache path, so the fallback is used, and the folder already exists
        // on disk.
        assertEquals(cache.getAbsolutePath(), AdConfig.getCacheDir());
        assertTrue(cache.isDirectory());

        EV config = AdConfig.getConfig();
        // getConfig keeps returning the same object until setConfig replaces it.
        assertSame(config, AdConfig.getConfig());
        assertEquals("v_config", config.name);
        assertEquals(10000L, config.IlO);
        assertEquals(10000L, config.MY);
        assertEquals(10000L, config.EO);
        EV given = new EV.IlO("given").IlO(5L, TimeUnit.SECONDS).IlO();
        AdConfig.setConfig(given);
        assertSame(given, AdConfig.getConfig());

        AdConfig.setEnabled(true);
        AdConfig.setLogLevel(3);
        // debugMode is a public field that is set directly and read back through isDebugMode.
        AdConfig.debugMode = true;
        assertTrue(AdConfig.isEnabled());
        assertEquals(3, AdConfig.getLogLevel());
        assertTrue(AdConfig.isDebugMode());
    }

    @Test
    public void cacheDirIsTheGivenOneElseTheFallback() {
        AppActivity activity = Game.launch(0).get();
        AdConfig.init(activity, "/data/given");
        assertEquals("/data/given", AdConfig.getCacheDir());
        // An empty path counts as no path, so the fallback under the files directory comes back.
        AdConfig.init(activity, "");
        assertEquals(new File(activity.getFilesDir(), "ttad_dir").getAbsolutePath(), AdConfig.getCacheDir());
        AdConfig.init(null, null); // no context: nothing to fall back on
        assertNull(AdConfig.getCacheDir());
    }
}

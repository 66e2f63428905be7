/*
 * Holds process-wide ad settings in static fields, which callers set through init, setConfig,
 * setEnabled and setLogLevel and read back through the getters. Two values fill themselves on
 * first read: the cache directory falls back to a folder under the app's files directory, and the
 * EV config is built with defaults when none was set. getCacheDir reads the stored context, so
 * init should run before it.
 */
package ad.config;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.component.MY.IlO.EV;

import java.io.File;
import java.util.concurrent.TimeUnit;

public abstract class AdConfig {
    private static Context appContext;
    private static String cacheDir;
    private static boolean enabled;
    private static EV config;
    private static int logLevel = 1;
    public static boolean debugMode = false;

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Stores both values as given; a null or empty cacheDir here leaves getCacheDir to derive one
     * later.
     */
    public static void init(Context context, String cacheDir) {
        appContext = context;
        AdConfig.cacheDir = cacheDir;
    }

    public static void setConfig(EV config) {
        AdConfig.config = config;
    }

    public static void setEnabled(boolean enabled) {
        AdConfig.enabled = enabled;
    }

    /**
     * Returns the value from init when it is non-empty; otherwise it creates "ttad_dir" under the
     * context's files directory and caches that absolute path. Any Throwable is swallowed,
     * including the NullPointerException raised when init never stored a context, and the
     * unchanged value, possibly null, is returned.
     */
    public static String getCacheDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            try {
                File file = new File(getContext().getFilesDir(), "ttad_dir");
                if (!file.exists()) {
                    file.mkdirs();
                }
                cacheDir = file.getAbsolutePath();
            }  catch (Throwable ex) {
            }
        }
        return cacheDir;
    }

    /**
     * Builds a default only when setConfig never supplied one, using the "v_config" label and
     * three 10000 ms durations; later calls return that same instance.
     */
    public static EV getConfig() {
        if (config == null) {
            config = new EV.IlO("v_config")
                    .IlO(10000L, TimeUnit.MILLISECONDS)
                    .MY(10000L, TimeUnit.MILLISECONDS)
                    .EO(10000L, TimeUnit.MILLISECONDS)
                    .IlO();
        }
        return config;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}

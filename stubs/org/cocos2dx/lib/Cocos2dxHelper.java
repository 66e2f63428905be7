// Stand-in for the cocos2d-x engine's helper (org.cocos2dx.lib): the two queries the toolkit
// calls, answered from the package manager and the default locale.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class Cocos2dxHelper {
    public static String getVersion() throws PackageManager.NameNotFoundException {
        Context context = Cocos2dxActivity.getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static String getCurrentCountry() {
        return Locale.getDefault().getCountry();
    }
}

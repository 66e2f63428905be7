/*
 * Starts the game's Android activity on top of the engine's activity and ties the toolkit
 * libraries to its lifecycle. onCreate sets each library up in a fixed order and hands each one
 * this activity. The ads also get the engine's frame to hold the banner. The store gets its
 * product ids from three string-array resources. Pause and resume are passed on to the ads, and
 * destroy releases the ads and the store before the engine's own teardown runs.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import java.util.Arrays;

import ad.config.AdConfig;
import cn.fenvotor.toolkit.AdmobLibrary;
import cn.fenvotor.toolkit.DeviceLibrary;
import cn.fenvotor.toolkit.FirebaseAnalyticsLibrary;
import cn.fenvotor.toolkit.FunctionLibrary;
import cn.fenvotor.toolkit.IAPServiceLibrary;
import cn.fenvotor.toolkit.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the engine's activity with the toolkit set up on it. DeviceLibrary comes
 * first, since the ads read its free memory, and analytics before the ads and the store, which
 * log to it.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's setup runs before any toolkit call, since the ads are handed mFrameLayout a
        // few lines below.
        super.onCreate(savedInstanceState);

        DeviceLibrary.init(this);
        FirebaseAnalyticsLibrary.init(this);
        FunctionLibrary.initData(this, false);
        // A null cache directory makes AdConfig fall back to a ttad_dir folder under the app's
        // files directory, as AdConfigTest checks.
        AdConfig.init(this, null);
        AdmobLibrary.initData(this, mFrameLayout);
        // Each list holds the ids of one product kind (consumable, non-consumable, subscription),
        // read from the toolkit's string-array resources.
        IAPServiceLibrary.init(this,
                Arrays.asList(getResources().getStringArray(R.array.iap_consumable)),
                Arrays.asList(getResources().getStringArray(R.array.iap_non_consumable)),
                Arrays.asList(getResources().getStringArray(R.array.iap_subscription)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdmobLibrary.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdmobLibrary.onResume();
    }

    @Override
    protected void onDestroy() {
        // The ads and the store are released before the engine's teardown. After destroy the
        // banner view and the billing client read back as null, and the client logs endConnection.
        AdmobLibrary.onDestroy();
        IAPServiceLibrary.destroy();
        super.onDestroy();
    }
}

/*
 * Drives Google Mobile Ads banner, interstitial and rewarded ads for a cocos2d-x AppActivity
 * through static state, and reports results to native code. initData stores the activity and the
 * FrameLayout that hosts the banner, then starts SDK initialization; the request methods do
 * nothing until the completion callback sets isAdmobInitFinish, and that callback then requests
 * all three formats. Each request passes guard flags and, for full-screen ads, a Timer delay
 * before an impRequest method starts the SDK load on the UI thread. Load and full-screen callbacks
 * update the loaded, in-flight and watched flags and post the native onXxx callbacks to the GL
 * thread. Show calls either present a loaded ad or report a close or cancel at once and request a
 * new one, and dismissals request the next ad.
 */
package cn.fenvotor.toolkit;

import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;

public class AdmobLibrary {
    /**
     * Threshold compared with DeviceLibrary.getMemoryFree() in isLowMemoryDevice. A value at or
     * below 512 makes the device count as low-memory, which switches loads to the second unit ids
     * when those are non-empty.
     */
    private static final int LOW_MEMORY_DEVICE_MB = 512;

    /**
     * The single banner view. impRequestBannerAd destroys and replaces it on each call, and the
     * failure listener sets it to null after too many failures, so every user checks for null
     * first.
     */
    private static AdView mBannerAdView;
    /**
     * Consecutive banner load failures allowed; the sixth failure (count 6 > 5) tears the view
     * down.
     */
    private static final int MAX_LOAD_BANNER_TRY_TIMES = 5;
    /**
     * Set true only from the MobileAds initialization callback. Request, show and lifecycle
     * methods return early, or report a close or cancel, until then.
     */
    private static boolean isAdmobInitFinish;
    /**
     * Raised by requestBannerAds before it posts the first load, and nothing in this class sets it
     * back to false, so the banner request path runs at most once. The banner getters and setters
     * return defaults or return early until it is true.
     */
    private static boolean isRequestBannerFinish;
    /**
     * In-flight flag for a rewarded load. It is set in impRequestRewardedAds before loading and
     * cleared by both load callbacks, the load exception path and the failed show paths, so a
     * second load is not started while one is pending.
     */
    private static boolean isRequestFirstVideoAdsLoad;
    /**
     * In-flight flag for an interstitial load, set by impRequestFullAd and cleared when the load
     * finishes, fails or throws; requestFullAds returns early while it is true.
     */
    private static boolean isRequestFullAdsLoad;
    private static AppActivity mAppActivity;
    /**
     * Scenario label passed to showRewardedAd. It is kept after the call so the paid-event and
     * dismissal callbacks, which run later, can attach it to analytics events.
     */
    private static String mEventName = "";
    /**
     * First ids are the default units; the matching second id is used instead only on a low-memory
     * device and only when it is non-empty. initData fills all six.
     */
    private static String mFirstBannerId = "";
    private static String mFirstFullId = "";
    private static String mFirstVideoId = "";
    private static InterstitialAd mInterstitialAds;
    /**
     * True from rewarded onAdLoaded until showRewardedAd starts playback or a load fails;
     * showRewardedAd uses it to choose between showing and reporting a cancel.
     */
    private static boolean mIsRewardVideoAdsLoaded;
    /**
     * Set by the reward listener while the ad plays and read on dismissal to choose
     * onRewardedAdViewed over onRewardedAdCanceled; it is reset before each show and after each
     * dismissal.
     */
    private static boolean mIsRewardVideoAdsWatched;
    private static RewardedAd mRewardVideoAds;
    private static String mSecondBannerId = "";
    private static String mSecondFullId = "";
    private static String mSecondVideoId = "";
    /**
     * Height in pixels of the first loaded banner, from AdSize.getHeightInPixels; read through
     * getBannerHeight.
     */
    private static float m_BannerHeight;
    /**
     * Consecutive banner load failures; onAdLoaded resets it to 0.
     */
    private static int m_BannerLoadTimes;
    /**
     * Horizontal gravity that setBannerIsTop and setHorizontalAlignment combine with TOP or BOTTOM
     * when they rebuild the banner gravity.
     */
    private static int m_HorizontalPos = Gravity.CENTER_HORIZONTAL; //居中
    /**
     * Wanted banner visibility, recorded even before the banner exists so the first onAdLoaded can
     * apply it. The view is added as GONE, so the banner stays hidden until this is true.
     */
    private static boolean m_bannerVisible;
    /**
     * Parent layout passed to initData; the banner view is added to it and removed from it.
     */
    private static FrameLayout m_frameTarget;
    /**
     * Wanted vertical edge. setBannerIsTop records it before any early return, so a call made
     * before the banner loads is applied by onAdLoaded.
     */
    private static boolean m_isBannerAtTop;
    /**
     * Guards the one-time work in the banner onAdLoaded (layout, height, onBannerShow).
     * impRequestBannerAd does not clear it, so a recreated view skips that block.
     */
    private static boolean m_isBannerLoaded;
    /**
     * True while a loaded interstitial waits to be shown; requestFullAds skips loading while it is
     * set, and doShowFullAd shows only when it is set.
     */
    private static boolean m_isFullAdFinished;
    /**
     * Layout params of the current banner, replaced by impRequestBannerAd. setBannerIsTop and
     * setHorizontalAlignment change its gravity in place and reapply it through updateLayout.
     */
    private static FrameLayout.LayoutParams m_layoutInfo;
    /**
     * Millisecond timestamps taken right after each load call starts. The load callbacks subtract
     * them from the current time to log the duration in whole seconds. Before the first request
     * they hold the class load time.
     */
    private static long mLoadFullAdTime = new Date().getTime();
    private static long mLoadRewardAdTime = new Date().getTime();



    static void setLoadFullAdTime(long time) {
        mLoadFullAdTime = time;
    }

    static void setLoadRewardAdTime(long time) {
        mLoadRewardAdTime = time;
    }

    static void setRewardVideoAds(RewardedAd ad) {
        mRewardVideoAds = ad;
    }

    static void setBannerHeight(float height) {
        m_BannerHeight = height;
    }

    /**
     * Posts loadBannerAd to the UI thread after 1000 ms. The TimerTask runs on the Timer's own
     * background thread, so it hands the work to runOnUiThread, because the banner view is created
     * and added to the layout there.
     */
    private static void DelayRequestBannerHandler() {
        if (mAppActivity == null) {
            return;
        }
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                getAppActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        loadBannerAd();
                    }
                });
            }
        }, 1000);

    }


    static void setBannerLoadTimes(int times) {
        m_BannerLoadTimes = times;
    }

    static void setHorizontalPos(int pos) {
        m_HorizontalPos = pos;
    }

    static void setBannerLoaded(boolean loaded) {
        m_isBannerLoaded = loaded;
    }

    static void setFullAdFinished(boolean finished) {
        m_isFullAdFinished = finished;
    }

    /**
     * Package-level entry points that forward to the private loaders. The Timer tasks and UI
     * runnables call these rather than the private methods.
     */
    static void loadBannerAd() {
        impRequestBannerAd();
    }

    static void loadFullAd() {
        impRequestFullAd();
    }

    static boolean isLowMemory() {
        return isLowMemoryDevice();
    }

    static void loadRewardedAd() {
        impRequestRewardedAds();
    }

    static void refreshLayout(FrameLayout.LayoutParams params) {
        updateLayout(params);
    }

    static AppActivity getAppActivity() {
        return mAppActivity;
    }

    static AdView getBannerAdView() {
        return mBannerAdView;
    }

    static String getEventName() {
        return mEventName;
    }

    static String getFirstFullId() {
        return mFirstFullId;
    }

    /**
     * Shows the loaded interstitial, or tells native code at once that it closed so the game is
     * not left waiting. Before initialization it only reports the close. When no ad is ready it
     * reports the close and asks for a new load. Otherwise it shows on the UI thread, and
     * onInterstitialClosed comes later from the dismissal or failed-to-show callback set up in
     * impRequestFullAd.
     */
    public static void doShowFullAd() {
        if (!isAdmobInitFinish) {
            if (null != mAppActivity) {
                mAppActivity.runOnGLThread(new Runnable() {
                    public void run() {
                        AdmobLibrary.onInterstitialClosed();
                    }
                });
            }
            return;
        }


        if (!m_isFullAdFinished) {
            Log.i("Hello Full", "no full ad");
            mAppActivity.runOnGLThread(new Runnable() {
                public void run() {
                    AdmobLibrary.onInterstitialClosed();
                }
            });

            requestFullAds();
        } else {
            // The ready flag can be true while the ad reference is null, for example after
            // onDestroy cleared the reference, so the runnable checks the reference again before
            // showing.
            mAppActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (getInterstitialAd() != null) {
                        try {
                            Log.e("Hello Full", "showFullAds!");
                            getInterstitialAd().show(getAppActivity());
                            FirebaseAnalyticsLibrary.trackEvent2("AD_INTER", "AD_INTER_STATE", "SHOW");
                        } catch (Exception e) {
                            e.printStackTrace();
                            setFullAdFinished(false);
                            setRequestFullAdsLoad(false);
                            getAppActivity().runOnGLThread(new Runnable() {
                                public void run() {
                                    AdmobLibrary.onInterstitialClosed();
                                }
                            });
                        }
                    } else {
                        Log.e("Hello Full", "showFullAds Fail!");
                        setFullAdFinished(false);
                        setRequestFullAdsLoad(false);
                        getAppActivity().runOnGLThread(new Runnable() {
                            public void run() {
                                AdmobLibrary.onInterstitialClosed();
                            }
                        });
                        requestFullAds();
                    }
                }
            });

        }


    }


    static String getFirstVideoId() {
        return mFirstVideoId;
    }

    static InterstitialAd getInterstitialAd() {
        return mInterstitialAds;
    }

    static boolean isRewardVideoAdsWatched() {
        return mIsRewardVideoAdsWatched;
    }

    private static boolean isExcludedDevice() {
        return false;
    }


    /**
     * Worked example: a screen 1080 px wide at density 3.0 is 360 dp wide, so adWidth is 180 dp.
     * The SDK then picks the anchored adaptive height for that width in the current orientation.
     * Callers reach this only after checking that mAppActivity is set.
     */
    private static AdSize getAdSize() {
        // Use half of the screen width (in dp) as the ad width.
        Display display = mAppActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density * 0.5f);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mAppActivity, adWidth);
    }

    /**
     * Returns 0 until initialization has finished and the banner has been requested. After that it
     * returns the pixel height stored by the first onAdLoaded, which is still 0 if no banner has
     * loaded yet.
     */
    public static float getBannerHeight() {
        if (isAdmobInitFinish && isRequestBannerFinish)
            return m_BannerHeight;
        else
            return 0;
    }

    /**
     * Callbacks implemented in native code. Each call in this class posts them through
     * runOnGLThread, so they run on the GL thread rather than the UI or Timer thread.
     */
    public static native void onBannerShow();

    public static native void onInterstitialClickClosed();

    public static native void onInterstitialClosed();

    public static native void onRewardedAdCanceled();

    public static native void onRewardedAdLoadedFinish();

    public static native void onRewardedAdViewed();

    /**
     * Like getBannerHeight, it reports the default (false) until initialization has finished and
     * the banner has been requested.
     */
    public static boolean getBannerIsTop() {
        if (isAdmobInitFinish && isRequestBannerFinish)
            return m_isBannerAtTop;
        else
            return false;
    }


    static long getLoadFullAdTime() {
        return mLoadFullAdTime;
    }

    static long getLoadRewardAdTime() {
        return mLoadRewardAdTime;
    }


    /**
     * Rebuilds the banner from scratch. Any previous view loses its listener, is removed from the
     * frame and is destroyed before a new AdView is made, so this class keeps at most one banner
     * in the frame. The new view is added as GONE with bottom-center gravity and becomes visible
     * only after a load succeeds and m_bannerVisible is true. It creates and attaches a view, so
     * callers post it to the UI thread.
     */
    private static void impRequestBannerAd() {
        Log.e("Hello Banner", "start load impRequestBannerAd!");

        if (null == mAppActivity) {
            return;
        }

        if (null != mBannerAdView) {
            // The listener is detached first so that late callbacks from the old view cannot
            // change the shared counter or the new mBannerAdView.
            mBannerAdView.setAdListener(null);
            m_frameTarget.removeView(mBannerAdView);
            mBannerAdView.destroy();
            mBannerAdView = null;
        }

        mBannerAdView = new AdView(mAppActivity);

        // Uses the second banner unit only on a low-memory device and when that id is non-empty;
        // the equals("") and isEmpty() tests check the same condition.
        if (isLowMemoryDevice() && !mSecondBannerId.equals("") && !mSecondBannerId.isEmpty()) {
            mBannerAdView.setAdUnitId(mSecondBannerId);
        } else {
            mBannerAdView.setAdUnitId(mFirstBannerId);
        }

        AdSize adSize = getAdSize();

        mBannerAdView.setAdSize(adSize);

        // WRAP_CONTENT on both axes lets the view take the adaptive size from getAdSize; gravity
        // then places it inside the FrameLayout.
        m_layoutInfo = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        m_layoutInfo.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        mBannerAdView.setLayoutParams(m_layoutInfo);

        m_frameTarget.addView(mBannerAdView);

        mBannerAdView.setVisibility(View.GONE);

        mBannerAdView.setOnPaidEventListener(new OnPaidEventListener() {
            public void onPaidEvent(@NonNull AdValue adValue) {
            }
        });

        mBannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
                super.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Code to be executed when an ad request fails.
                String error;
                // Maps the four common load error codes to labels for the log; any other code gets
                // the default label.
                switch (adError.getCode()) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        error = "Internal error";
                        break;

                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        error = "Invalid request";
                        break;

                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        error = "Network Error";
                        break;

                    case AdRequest.ERROR_CODE_NO_FILL:
                        error = "No fill";
                        break;

                    default:
                        error = "??????";

                }

                Log.e("Hello Banner", "banner onAdFailedToLoad->reason:" + error);

                // Counts consecutive failures. On the sixth, the view is detached and destroyed
                // and mBannerAdView becomes null, after which setBannerVisible and setBannerIsTop
                // return early. The listener itself requests no new load.
                m_BannerLoadTimes++;

                if (m_BannerLoadTimes > MAX_LOAD_BANNER_TRY_TIMES && mBannerAdView != null) {
                    mBannerAdView.setAdListener(null);
                    m_frameTarget.removeView(mBannerAdView);
                    mBannerAdView.destroy();
                    mBannerAdView = null;
                }
            }

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                m_BannerLoadTimes = 0;
                // Only the first successful load does the layout, height and onBannerShow work;
                // later loads only reset the failure counter.
                if (!m_isBannerLoaded) {
                    m_isBannerLoaded = true;
                    // The layout change and height read are posted to the UI thread. onBannerShow
                    // is forwarded to the GL thread only after m_BannerHeight is set, so native
                    // code that then calls getBannerHeight reads the new value.
                    mAppActivity.runOnUiThread(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        public void run() {
                            Log.i("Hello Banner", String.format("banner recv for unit id: %s !", mBannerAdView.getAdUnitId()));

                            if (null != m_layoutInfo) {
                                // ORs the edge from m_isBannerAtTop into the gravity set at
                                // creation, then applies m_bannerVisible, so settings made before
                                // the load take effect now.
                                m_layoutInfo.gravity = m_layoutInfo.gravity | (m_isBannerAtTop ? Gravity.TOP : Gravity.BOTTOM);

                                mBannerAdView.setLayoutParams(m_layoutInfo);
                                mBannerAdView.setVisibility(m_bannerVisible ? View.VISIBLE : View.GONE);
                            }


                            AdSize adSize = mBannerAdView.getAdSize();
                            // getHeightInPixels converts the ad height using the activity's
                            // display density; getBannerHeight returns this value.
                            m_BannerHeight = adSize.getHeightInPixels(getAppActivity());
                            // Pixel value
                            getAppActivity().runOnGLThread(new Runnable() {
                                public void run() {
                                    AdmobLibrary.onBannerShow();
                                }
                            });

                        }
                    });
                }
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
                super.onAdOpened();
            }
        });

        mBannerAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Starts one interstitial load. It runs on the requestFullAds Timer thread, raises the
     * in-flight flag there, and then posts the SDK call to the UI thread. It returns without
     * loading when there is no activity or the first full id is empty. On success the ad and its
     * callbacks are stored and m_isFullAdFinished is set; on failure the state is cleared, and
     * nothing retries until requestFullAds is called again.
     */
    private static void impRequestFullAd() {
        if (null == mAppActivity) {
            return;
        }

        if (mFirstFullId.equals("") || mFirstFullId.isEmpty()) {
            return;
        }

        // Raised before the post, so requestFullAds calls made while the post is pending see a
        // load in flight.
        isRequestFullAdsLoad = true;


        Log.e("Hello Full", "LoadFullAds...");

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {

                    String fullAdsId = "";

                    // Uses the second unit only on a low-memory device with a non-empty second id;
                    // isLowMemoryDevice is evaluated again at each load.
                    if (isLowMemoryDevice() && !mSecondFullId.equals("") && !mSecondFullId.isEmpty()) {
                        fullAdsId = mSecondFullId;
                    } else {
                        fullAdsId = mFirstFullId;
                    }

                    AdRequest adRequest = new AdRequest.Builder().build();

                    InterstitialAd.load(getAppActivity(), fullAdsId, adRequest,
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    Log.i("Hello Full", " FullAds onAdLoaded !");
                                    // Stores the ad and sets the ready flag before clearing the
                                    // in-flight flag, so between these steps at least one of the
                                    // two guards in requestFullAds stays true.
                                    setInterstitialAd(interstitialAd);
                                    setFullAdFinished(true);
                                    setRequestFullAdsLoad(false);
                                    // Worked example: a load that ends 2750 ms after the stored
                                    // time gives 2.75 s, which the cast truncates to 2.
                                    int i = (int) ((new Date().getTime() - getLoadFullAdTime()) / 1000.0f);
                                    Log.i("Hello Full", "Full onAdLoaded !!  Time = " + i);


                                    getInterstitialAd().setOnPaidEventListener(new OnPaidEventListener() {
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            // getValueMicros is in millionths of the currency
                                            // unit, so dividing by 1,000,000 gives whole units:
                                            // 1,250,000 micros becomes 1.25. Interstitial revenue
                                            // is logged with an empty scenario label.
                                            double valueMicros = adValue.getValueMicros();

                                            FirebaseAnalyticsLibrary.trackEvent4("Ad_Impression_Revenue", "", valueMicros / 1000000);
                                        }
                                    });

                                    getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {

                                            // Called when fullscreen content is dismissed.
                                            Log.d("Hello Full", "The FullAds Dismissed!");

                                            // Clearing the ad and the ready flag lets the guards
                                            // in requestFullAds pass (the in-flight flag was
                                            // cleared on load), so the next interstitial starts
                                            // loading 1500 ms after the dismissal.
                                            setInterstitialAd(null);
                                            setFullAdFinished(false);

                                            if (getAppActivity() != null) {
                                                getAppActivity().runOnGLThread(new Runnable() {
                                                    public void run() {

                                                        AdmobLibrary.onInterstitialClosed();
                                                    }
                                                });
                                            }

                                            AdmobLibrary.requestFullAds();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            setInterstitialAd(null);
                                            // The same reset as on dismissal: native code is told
                                            // the ad closed and a new load is requested, with the
                                            // in-flight flag already cleared by onAdLoaded.
                                            setFullAdFinished(false);
                                            Log.d("Hello Full", "The FullAds Failed To Show!");

                                            if (getAppActivity() != null) {
                                                getAppActivity().runOnGLThread(new Runnable() {
                                                    public void run() {

                                                        AdmobLibrary.onInterstitialClosed();
                                                    }
                                                });
                                            }

                                            AdmobLibrary.requestFullAds();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                            Log.d("Hello Full", "The FullAds Was Shown!");
                                        }


                                    });
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Clears all interstitial state. Nothing here schedules a
                                    // retry; a new load starts on the next requestFullAds call,
                                    // such as the one doShowFullAd makes when no ad is ready.
                                    setInterstitialAd(null);
                                    setFullAdFinished(false);
                                    setRequestFullAdsLoad(false);
                                    int i = (int) ((new Date().getTime() - getLoadFullAdTime()) / 1000.0f);
                                    String errorReason = "";

                                    switch (loadAdError.getCode()) {
                                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                            errorReason = "Internal error";
                                            break;


                                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                            errorReason = "Invalid request";
                                            break;

                                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                            errorReason = "Network Error";
                                            break;

                                        case AdRequest.ERROR_CODE_NO_FILL:
                                            errorReason = "No fill";
                                            break;
                                        default:
                                            errorReason = "??????";
                                    }


                                    Log.e("Hello Full", "full onAdFailedToLoad->reason:" + errorReason + " Time = " + i);
                                }
                            });

                    // Runs right after InterstitialAd.load returns, and is skipped if the load
                    // call threw; the load callbacks read it to log elapsed seconds.
                    AdmobLibrary.setLoadFullAdTime(new Date().getTime());
                    FirebaseAnalyticsLibrary.trackEvent2("AD_INTER", "AD_INTER_STATE", "REQUEST");
                } catch (Exception e) {
                    e.printStackTrace();
                    // If building or starting the load throws, only the in-flight flag is cleared,
                    // so a later requestFullAds can try again.
                    setRequestFullAdsLoad(false);
                }
            }
        });

    }

    /**
     * Must be called first, because every other method returns early while mAppActivity is null.
     * Stores the activity and the banner host frame, fills the first and second unit ids (here
     * with equal values, so the low-memory switch picks the same units), then starts SDK
     * initialization.
     */
    public static void initData(AppActivity appActivity, FrameLayout frame) {
        mAppActivity = appActivity;
        m_frameTarget = frame;

        mFirstBannerId = "YOUR_BANNER_AD_UNIT_ID";
        mSecondBannerId = "YOUR_BANNER_AD_UNIT_ID";

        mFirstFullId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        mSecondFullId = "YOUR_INTERSTITIAL_AD_UNIT_ID";

        mFirstVideoId = "YOUR_REWARDED_AD_UNIT_ID";
        mSecondVideoId = "YOUR_REWARDED_AD_UNIT_ID";

        initializeMobileAds();
    }

    /**
     * Runs MobileAds.initialize on the UI thread. The completion callback logs each adapter's
     * state, marks initialization finished and only then requests all three formats; the order
     * matters because each request method returns early while isAdmobInitFinish is false. The
     * rewarded load fires after 750 ms and the interstitial after 1500 ms, while the banner is
     * posted to the UI thread at once.
     */
    private static void initializeMobileAds() {
        if (null == mAppActivity) {
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                MobileAds.initialize(getAppActivity(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

                        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

                        for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {

                            String adapterClass = entry.getKey();
                            AdapterStatus status = entry.getValue();

                            String outStr = "key = " + adapterClass
                                    + ", state = " + status.getInitializationState().name()
                                    + ", desc = " + status.getDescription();
                            Log.d("Hello MobileAds", outStr);
                        }

                        Log.d("Hello MobileAds", "MobileAds onInitializationComplete!!");

                        FirebaseAnalyticsLibrary.trackEvent("ADMOB_INITIALIZE");

                        setAdmobInitFinish(true);

                        requestRewardedAds();
                        requestFullAds();
                        requestBannerAds();
                    }
                });
            }
        });
    }


    public static boolean isFullAdLoaded() {
        return m_isFullAdFinished;
    }

    /**
     * Always returns false, so the API 23 guards in requestBannerAds and requestFullAds never stop
     * a request.
     */
    private static boolean isLe2Phone() {
        return false;
    }

    /**
     * Treats the device as low-memory when DeviceLibrary.getMemoryFree() is at most
     * LOW_MEMORY_DEVICE_MB, or when Build.DEVICE matches one of a fixed list of device codes,
     * ignoring case. Each load checks it again, so the chosen unit id can differ between requests
     * if the reported free memory changes.
     */
    private static boolean isLowMemoryDevice() {
        if (DeviceLibrary.getMemoryFree() <= LOW_MEMORY_DEVICE_MB) {
            return true;
        }

        String tmpDevice = null;
        try {
            tmpDevice = Build.DEVICE.toLowerCase();
            Log.e("Hello isLowMemoryDevice", tmpDevice);
        } catch (Exception e) {
            return false;
        }

        if (tmpDevice.equalsIgnoreCase("CPH1909") ||
                tmpDevice.equalsIgnoreCase("1820") ||
                tmpDevice.equalsIgnoreCase("OP4BFB") ||
                tmpDevice.equalsIgnoreCase("OP4F2F") ||
                tmpDevice.equalsIgnoreCase("HWAMN-M") ||
                tmpDevice.equalsIgnoreCase("HWMRD-M1") ||
                tmpDevice.equalsIgnoreCase("OP4EFDL1")
        ) {
            return true;
        }

        return false;
    }

    /**
     * Logs the device code and always returns false, so the API 27 guards in requestBannerAds and
     * requestFullAds never stop a request.
     */
    private static boolean isNewExcludedDevice() {
        try {
            Log.e("Hello Banner and Full", Build.DEVICE.toLowerCase());
        } catch (Exception e) {
        }


        return false;

    }

    public static boolean isRewardedAdLoaded() {
        return mIsRewardVideoAdsLoaded;
    }



    static RewardedAd getRewardVideoAds() {
        return mRewardVideoAds;
    }

    static String getSecondFullId() {
        return mSecondFullId;
    }

    static String getSecondVideoId() {
        return mSecondVideoId;
    }

    static int getBannerLoadTimes() {
        return m_BannerLoadTimes;
    }

    static int getHorizontalPos() {
        return m_HorizontalPos;
    }

    static boolean isBannerVisible() {
        return m_bannerVisible;
    }

    /**
     * Activity teardown hook that does nothing before initialization. It destroys the banner view
     * and drops the interstitial and rewarded references; the loaded flags are not reset here.
     */
    public static void onDestroy() {
        if (!isAdmobInitFinish) {
            return;
        }

        if (mBannerAdView != null) {
            mBannerAdView.destroy();
            mBannerAdView = null;
        }

        if (mInterstitialAds != null) {
            mInterstitialAds = null;
        }

        if (mRewardVideoAds != null) {
            mRewardVideoAds = null;
        }
    }

    /**
     * Forwards the activity pause to the banner view, and onResume below forwards the resume; both
     * act only after initialization and only while a banner exists.
     */
    public static void onPause() {
        if (!isAdmobInitFinish) {
            return;
        }

        if (mBannerAdView != null) {
            mBannerAdView.pause();
        }
    }

    public static void onResume() {
        if (!isAdmobInitFinish) {
            return;
        }
        if (mBannerAdView != null) {
            mBannerAdView.resume();
        }
    }

    static FrameLayout getFrameTarget() {
        return m_frameTarget;
    }

    static boolean isBannerAtTop() {
        return m_isBannerAtTop;
    }

    static boolean isBannerLoaded() {
        return m_isBannerLoaded;
    }

    /**
     * Starts the banner at most once. After the guards pass it raises isRequestBannerFinish before
     * posting loadBannerAd to the UI thread, so later calls, including the one from the
     * initialization callback, stop at that check. An empty first banner id also stops it.
     */
    public static void requestBannerAds() {
        if (null == mAppActivity) {
            return;
        }

        if (!isAdmobInitFinish)
            return;

        if (isRequestBannerFinish) {
            return;
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && isLe2Phone())
            return;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && isNewExcludedDevice())
            return;

        if (mFirstBannerId.equals("") || mFirstBannerId.isEmpty()) {
            return;
        }

        isRequestBannerFinish = true;

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                loadBannerAd();
            }
        });

    }


    /**
     * Schedules an interstitial load 1500 ms later on a Timer thread unless a load is in flight or
     * an ad is already waiting. The in-flight flag checked here is raised by impRequestFullAd when
     * the timer fires, not by this method.
     */
    public static void requestFullAds() {
        if (null == mAppActivity) {
            return;
        }

        if (!isAdmobInitFinish)
            return;

        if (isRequestFullAdsLoad) {
            return;
        }

        if (m_isFullAdFinished) {
            return;
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M && isLe2Phone())
            return;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1 && isNewExcludedDevice())
            return;

        int delay = 1500;

        Timer timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                loadFullAd();
            }
        }, delay);
    }

    /**
     * No in-flight or loaded check here. impRequestRewardedAds does those checks when the 750 ms
     * delay ends.
     */
    public static void requestRewardedAds() {
        if (null == mAppActivity) {
            return;
        }

        if (!isAdmobInitFinish)
            return;

        // The 750 ms delay, shorter than the 1500 ms used for interstitials, makes the rewarded
        // load after initialization start first.
        int delay = 750;

        Timer timer = new Timer();

        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                loadRewardedAd();
            }
        }, delay);
    }

    static FrameLayout.LayoutParams getLayoutInfo() {
        return m_layoutInfo;
    }

    /**
     * Records the wanted edge before the guards, so it survives the early returns and is applied
     * by the banner's first onAdLoaded. Once the banner exists, the UI runnable rebuilds the
     * gravity from m_HorizontalPos plus TOP or BOTTOM and reapplies it, which replaces any edge
     * bits already in the gravity.
     */
    public static void setBannerIsTop(final boolean isTop) {
        m_isBannerAtTop = isTop;
		Log.d("Hello", "setBannerIsTop: " + m_isBannerAtTop);

        if (null == mAppActivity)
            return;

        if (!isAdmobInitFinish || !isRequestBannerFinish)
            return;

        if (mBannerAdView == null)
            return;

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
				if (m_isBannerAtTop) {
					m_layoutInfo.gravity = m_HorizontalPos | Gravity.TOP;
				} else {
					m_layoutInfo.gravity = m_HorizontalPos | Gravity.BOTTOM;
				}

                refreshLayout(m_layoutInfo);

            }
        });

    }

    /**
     * Stores the wanted visibility before the guards, as setBannerIsTop does. Hiding clears any
     * running animation on the view before setting it GONE. The runnable checks mBannerAdView
     * again because the failure listener may set it to null between the post and the run.
     */
    public static void setBannerVisible(final boolean bShow) {
        m_bannerVisible = bShow;

        if (null == mAppActivity)
            return;

        if (!isAdmobInitFinish || !isRequestBannerFinish)
            return;

        if (mBannerAdView == null)
            return;

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (mBannerAdView != null) {

                    if (!m_bannerVisible) {
                        mBannerAdView.clearAnimation();
                    }

                    mBannerAdView.setVisibility(m_bannerVisible ? View.VISIBLE : View.GONE);
                }
            }
        });

    }

    /**
     * Maps 0, 1, 2 and 3 to LEFT, CENTER, RIGHT and FILL_HORIZONTAL; any other value keeps the
     * previous horizontal gravity but still reapplies the vertical edge. Unlike setBannerIsTop, it
     * records nothing when called before initialization or before the banner request, so such a
     * call has no effect.
     */
    public static void setHorizontalAlignment(final int alignment) {
        if (null == mAppActivity)
            return;

        if (!isAdmobInitFinish || !isRequestBannerFinish)
            return;

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {

                switch (alignment) {
                    case 0:
                        m_HorizontalPos = Gravity.LEFT;
                        refreshLayout(m_layoutInfo);
                        break;
                    case 1:
                        m_HorizontalPos = Gravity.CENTER;
                        break;
                    case 2:
                        m_HorizontalPos = Gravity.RIGHT;
                        break;
                    case 3:
                        m_HorizontalPos = Gravity.FILL_HORIZONTAL;
                        break;
                }

				if (m_isBannerAtTop) {
					m_layoutInfo.gravity = m_HorizontalPos | Gravity.TOP;
				} else {
					m_layoutInfo.gravity = m_HorizontalPos | Gravity.BOTTOM;
				}

                refreshLayout(m_layoutInfo);
            }
        });

    }

    /**
     * Stores the scenario label before any check, so the failure analytics below and the later
     * dismissal events carry it. When no rewarded ad is loaded, it clears the watched and
     * in-flight flags, reports a cancel and requests a new load. Clearing the in-flight flag lets
     * that request pass even while an earlier load is still pending.
     */
    public static void showRewardedAd(String eventName) {
        mEventName = eventName;

        if (null == mAppActivity) {
            return;
        }

        if (!mIsRewardVideoAdsLoaded) {
            mIsRewardVideoAdsWatched = false;
            isRequestFirstVideoAdsLoad = false;

            mAppActivity.runOnGLThread(new Runnable() {
                public void run() {
                    AdmobLibrary.onRewardedAdCanceled();
                }
            });

            requestRewardedAds();
            return;
        }

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (getRewardVideoAds() != null) {
                    // Both flags are cleared before the show, so a second showRewardedAd during
                    // playback takes the not-loaded branch, and only the reward listener can mark
                    // the ad as watched before dismissal.
                    setRewardVideoAdsLoaded(false);
                    setRewardVideoAdsWatched(false);

                    try {

                        Log.e("Hello Reward", "showRewardedAds!");

                        // The listener only sets the watched flag; the dismissal callback
                        // registered in impRequestRewardedAds reads it to choose between
                        // onRewardedAdViewed and onRewardedAdCanceled.
                        getRewardVideoAds().show(getAppActivity(), new OnUserEarnedRewardListener() {
                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                Log.d("Hello Reward", "The user earned the Reward.");
                                AdmobLibrary.setRewardVideoAdsWatched(true);
                            }
                        });

                        if (!getEventName().equals("") && !getEventName().isEmpty()) {
                            FirebaseAnalyticsLibrary.trackEvent2("REWARDADS_SHOW", "Scenario", getEventName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
						// A throwing show resets the rewarded flags, reports a cancel, logs the
						// failure with the scenario label and requests a new load.
						setRewardVideoAdsWatched(false);
						setRewardVideoAdsLoaded(false);
						setRequestFirstVideoAdsLoad(false);
						getAppActivity().runOnGLThread(new Runnable() {
							public void run() {
								AdmobLibrary.onRewardedAdCanceled();
							}
						});

                        FirebaseAnalyticsLibrary.trackEvent2("REWARDADS_SHOW", "show_fail", getEventName());

                        requestRewardedAds();

                    }
                } else {
                    // Reached when the loaded flag was true but no ad reference is held, for
                    // example after onDestroy; it is handled the same way as a failed show.
                    FirebaseAnalyticsLibrary.trackEvent2("REWARDADS_SHOW", "show_fail", getEventName());
                    setRewardVideoAdsWatched(false);
                    setRewardVideoAdsLoaded(false);
                    setRequestFirstVideoAdsLoad(false);
                    getAppActivity().runOnGLThread(new Runnable() {
                        public void run() {
                            AdmobLibrary.onRewardedAdCanceled();
                        }
                    });

                    requestRewardedAds();
                }
            }
        });
    }

    static void setAdmobInitFinish(boolean finished) {
        isAdmobInitFinish = finished;
    }

    /**
     * Runs on the Timer thread from requestRewardedAds. It returns without loading before
     * initialization, while a load is in flight, while an ad is already loaded, or when the first
     * video id is empty. Otherwise it raises the in-flight flag and posts RewardedAd.load to the
     * UI thread.
     */
    private static void impRequestRewardedAds() {

        if (null == mAppActivity) {
            return;
        }

        if (!isAdmobInitFinish)
            return;

        if (isRequestFirstVideoAdsLoad) {
            return;
        }

        if (mIsRewardVideoAdsLoaded) {
            return;
        }

        Log.e("Hello Reward", "LoadRewardedAd...");

        if (mFirstVideoId.equals("") || mFirstVideoId.isEmpty()) {
            return;
        }


        isRequestFirstVideoAdsLoad = true;

        mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {

                    String rewardVideoAdsId = "";

                    if (isLowMemoryDevice() && !mSecondVideoId.equals("") && !mSecondVideoId.isEmpty()) {
                        rewardVideoAdsId = mSecondVideoId;
                    } else {
                        rewardVideoAdsId = mFirstVideoId;
                    }

                    AdRequest adRequest = new AdRequest.Builder().build();

                    RewardedAd.load(getAppActivity(), rewardVideoAdsId, adRequest,
                            new RewardedAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                                    // Stores the ad, clears the in-flight flag, then sets the
                                    // loaded flag, so showRewardedAd never finds the flag set
                                    // without an ad reference from this load.
                                    setRewardVideoAds(rewardedAd);
                                    setRequestFirstVideoAdsLoad(false);
                                    setRewardVideoAdsLoaded(true);

                                    // Same truncation as for interstitials: 4200 ms since the
                                    // stored time logs as 4.
                                    int i = (int) ((new Date().getTime() - getLoadRewardAdTime()) / 1000.0f);

                                    Log.e("Hello Reward", "Rewarded Video Load Finish!  Time = " + i);

                                    getRewardVideoAds().setOnPaidEventListener(new OnPaidEventListener() {
                                        public void onPaidEvent(@NonNull AdValue adValue) {
                                            double valueMicros = adValue.getValueMicros();

                                            // Reads the scenario label when the payment arrives,
                                            // so revenue is tagged with the label of the latest
                                            // showRewardedAd call.
                                            FirebaseAnalyticsLibrary.trackEvent4("Ad_Impression_Revenue", getEventName(), valueMicros / 1000000);
                                        }
                                    });

                                    getRewardVideoAds().setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // Called when fullscreen content is dismissed.
                                            Log.d("Hello Reward", "Rewarded Video was dismissed.");

                                            // Drops the shown ad; the loaded flag was already
                                            // cleared by showRewardedAd.
                                            setRewardVideoAds(null);

                                            // With no activity, native code is not told and no new
                                            // load is requested.
                                            if (getAppActivity() == null)
                                                return;

                                            if (isRewardVideoAdsWatched()) {
                                                getAppActivity().runOnGLThread(new Runnable() {
                                                    public void run() {
                                                        AdmobLibrary.onRewardedAdViewed();
                                                    }
                                                });

                                                // The impression event is sent only for a watched ad
                                                // with a non-empty scenario label.
                                                if (!getEventName().equals("") && !getEventName().isEmpty()) {
                                                    FirebaseAnalyticsLibrary.trackEvent2("Reward_Ads_Impression", "Scenario", getEventName());
                                                }
                                            } else {
                                                getAppActivity().runOnGLThread(new Runnable() {
                                                    public void run() {
                                                        AdmobLibrary.onRewardedAdCanceled();
                                                    }
                                                });
                                            }

                                            // Resets the watched flag before the next request;
                                            // with the in-flight and loaded flags already false,
                                            // requestRewardedAds starts a new load 750 ms later.
                                            setRewardVideoAdsWatched(false);
                                            requestRewardedAds();
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                            // Called when fullscreen content failed to show.
                                            Log.d("Hello Reward", "Rewarded Video failed to show.");
                                            // The loaded flag is already false from
                                            // showRewardedAd; native code is told of a cancel and
                                            // a new ad is requested.
                                            setRewardVideoAds(null);

                                            if (getAppActivity() == null)
                                                return;

                                            getAppActivity().runOnGLThread(new Runnable() {
                                                public void run() {
                                                    AdmobLibrary.onRewardedAdCanceled();
                                                }
                                            });
                                            requestRewardedAds();
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                            // Called when fullscreen content is shown.
                                            Log.d("Hello Reward", "Rewarded Video was shown.");
                                        }
                                    });

                                    // Native code is told only after the ad and its callbacks are
                                    // in place, so a showRewardedAd made in response finds the
                                    // loaded flag already true.
                                    FirebaseAnalyticsLibrary.trackEvent2("REWARDADS_REQUEST", "REWARDADS_LOAD_TYPE", "LOAD_SUCESS");

                                    if (getAppActivity() == null)
                                        return;

                                    getAppActivity().runOnGLThread(new Runnable() {
                                        public void run() {
                                            AdmobLibrary.onRewardedAdLoadedFinish();
                                        }
                                    });
                                }

                                @Override
                                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                    // Clears all rewarded state. Nothing here retries; the next
                                    // load starts on the next requestRewardedAds call, such as the
                                    // one showRewardedAd makes when no ad is ready.
                                    setRewardVideoAds(null);
                                    setRewardVideoAdsLoaded(false);
                                    setRequestFirstVideoAdsLoad(false);

                                    String error = "UnKnown";

                                    switch (loadAdError.getCode()) {
                                        case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                                            error = "Internal error";
                                            break;

                                        case AdRequest.ERROR_CODE_INVALID_REQUEST:
                                            error = "Invalid request";
                                            break;

                                        case AdRequest.ERROR_CODE_NETWORK_ERROR:
                                            error = "Network Error";
                                            break;

                                        case AdRequest.ERROR_CODE_NO_FILL:
                                            error = "No fill";
                                            break;

                                        default:
                                            error = "UnKnown";

                                    }

                                    int i = (int) ((new Date().getTime() - getLoadRewardAdTime()) / 1000.0f);

                                    Log.e("Hello Reward", "Rewarded Video Load ErrorCode: " + error + " Time = " + i);

                                    // The failure label is sent under the same event and key as
                                    // the load success, with the error label as the value.
                                    FirebaseAnalyticsLibrary.trackEvent3("REWARDADS_REQUEST", "REWARDADS_LOAD_TYPE", error);
                                }
                            });

                    // Runs right after RewardedAd.load returns, and is skipped if the load call
                    // threw; both load callbacks read it to log elapsed seconds.
                    setLoadRewardAdTime(new Date().getTime());

                } catch (Exception e) {
                    e.printStackTrace();
                    // If building or starting the load throws, only the in-flight flag is cleared,
                    // so a later requestRewardedAds can try again.
                    setRequestFirstVideoAdsLoad(false);
                }
            }
        });
    }

    static void setRequestFirstVideoAdsLoad(boolean loading) {
        isRequestFirstVideoAdsLoad = loading;
    }

    /**
     * Applies params to the current banner, but only after impRequestBannerAd has created
     * m_layoutInfo; before the banner exists it does nothing.
     */
    private static void updateLayout(FrameLayout.LayoutParams params) {
        if (null == mAppActivity) {
            return;
        }

        if (null == m_layoutInfo)
            return;

        if (mBannerAdView != null) {
            mBannerAdView.setLayoutParams(params);
        }
    }

    static void setRequestFullAdsLoad(boolean loading) {
        isRequestFullAdsLoad = loading;
    }

    static void setBannerAdView(AdView adView) {
        mBannerAdView = adView;
    }

    static void setInterstitialAd(InterstitialAd ad) {
        mInterstitialAds = ad;
    }

    static void setRewardVideoAdsLoaded(boolean loaded) {
        mIsRewardVideoAdsLoaded = loaded;
    }

    static void setRewardVideoAdsWatched(boolean watched) {
        mIsRewardVideoAdsWatched = watched;
    }
}

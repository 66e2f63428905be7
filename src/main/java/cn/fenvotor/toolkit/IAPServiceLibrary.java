/*
 * Connects Google Play Billing to a native game layer through static state and native callbacks.
 * init copies the SKU lists and calls start, which posts initialize to the UI thread; initialize
 * builds the BillingClient and connects. A successful connection queries product details for
 * one-time and subscription SKUs, caches their prices, and then queries the owned purchases of
 * each type and passes them to handlePurchase, which consumes or acknowledges them. Results reach
 * native code only through the native on* methods, and every call to them is posted through the
 * activity's runOnGLThread. A pair of counters tracks how many owned purchases have been settled,
 * so that onProductsSyncCompleted fires once, after the last one.
 */
package cn.fenvotor.toolkit;

import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class IAPServiceLibrary {
    /**
     * Activity supplied to init. It is the billing context, the Context for the Play services
     * check, and the target of every runOnUiThread and runOnGLThread post, so all of those paths
     * need init to have run first.
     */
    private static AppActivity mAppActivity;
    /**
     * Created in initialize only when Google Play services are available, and set back to null by
     * destroy; methods that use it without a null check assume initialize has already run.
     */
    private static BillingClient mBillingClient;
    /**
     * Keeps start from running initialize twice; it is set false again when setup fails, so a
     * later start can retry.
     */
    private static boolean mIsStarted;
    /**
     * Becomes true once product details have arrived. With no subscriptions configured, the single
     * INAPP response sets it; with subscriptions, the first of the two responses sets it.
     * purchaseProduct refuses to run until it is true, and once it is true startConnection returns
     * at once.
     */
    private static boolean mIapReady;
    /**
     * Despite the name, true means the owned-purchase sync has finished: once it is set,
     * handlePurchase stops counting, and syncProductsStatus replays the completion callback.
     */
    private static boolean mIsPurchaseSyncing;
    /**
     * Owned purchases settled so far in the current sync, compared against mMaxPurchaseSynCount
     * after each one.
     */
    private static int mCurPurchaseSynCount;
    /**
     * Total owned purchases reported by the INAPP and SUBS queries, added to as each response
     * arrives. Example: 2 INAPP purchases plus 1 SUBS purchase give 3, and the sync completes once
     * the third has been consumed or acknowledged.
     */
    private static int mMaxPurchaseSynCount;
    /**
     * Reconnection attempts made from onBillingServiceDisconnected, checked against
     * MAX_RELOAD_TIMES.
     */
    private static int mReloadTimes;
    /**
     * Written only through setIsBuying; while it is true, purchaseProduct returns without starting
     * a flow or sending any callback.
     */
    static private boolean mIsBuying = false;
    /**
     * With a value of 2, the third disconnect reports setup failure instead of reconnecting.
     */
    private static final int MAX_RELOAD_TIMES = 2;

    //productDetail
    private static List<ProductDetails> mSkuDetailsList;

    /**
     * Purchases of these SKUs are acknowledged rather than consumed, so they stay owned and are
     * recorded in mSKUPurchaseMap.
     */
    private static List<String> mNonConsumeSkuList;//非消耗性apk内购列表
    /**
     * Holds the consumable SKUs and also the non-consumable SKUs that init appends, since both are
     * queried with product type INAPP.
     */
    private static List<String> mINAPPSkuList;//APK内购列表
    /**
     * A non-empty list makes setup wait for a second product-details response before it reports
     * ready, and it decides which purchases are treated as subscriptions.
     */
    private static List<String> mSUBSSkuList;//APK订阅列表
    /**
     * Filled only for acknowledged purchases, meaning non-consumables and subscriptions; consumed
     * purchases are never recorded, so isProductPurchased returns false for them.
     */
    private static Map<String, Boolean> mSKUPurchaseMap;//已购买列表
    /**
     * Maps a product id to the formatted price string taken from its product details; getPrice
     * reads it.
     */
    private static Map<String, String> mSKUAttributeMap;//APK属性详情列表
    static final private String TAG = "Hello Billing";


    /**
     * Receives the results of flows started by launchBillingFlow. On OK, each purchase goes to
     * handlePurchase, which reports success per SKU later. On cancellation or any other code no
     * SKU is known, so failure is reported with the literal id "All_Purchase". An OK code with a
     * null list also falls through to the error branch.
     */
    private static final PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    Log.e(TAG, "onPurchasesUpdated!");

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {
                        Log.e(TAG, "BillingClient Success!");

                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Handle an error caused by a user cancelling the purchase flow.
                        Log.e(TAG, "BillingClient UserCanceled!");
                        getAppActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onPurchaseCompleted("All_Purchase", false);
                            }
                        });
                    } else {
                        Log.e(TAG, "BillingClient Other Error!");
                        getAppActivity().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onPurchaseCompleted("All_Purchase", false);
                            }
                        });
                    }
                }
            };

    static AppActivity getAppActivity() {
        return mAppActivity;
    }

    static BillingClient getBillingClient() {
        return mBillingClient;
    }

    static int getCurPurchaseSynCount() {
        return mCurPurchaseSynCount;
    }

    static List<String> getINAPPSkuList(){
        return mINAPPSkuList;
    }

    /**
     * Releases the cached lists and ends the billing connection. Each field is cleared and then
     * set to null, so later calls such as getPrice and isProductPurchased see null and return
     * their empty defaults. Any exception during teardown is swallowed.
     */
    public static void destroy() {
        Log.e(TAG, "destroy");
        try {
            if (mSUBSSkuList != null) {
                mSUBSSkuList.clear();
                mSUBSSkuList = null;
            }
            if (mINAPPSkuList != null) {
                mINAPPSkuList.clear();
                mINAPPSkuList = null;
            }
            if (mSkuDetailsList != null) {
                mSkuDetailsList.clear();
                mSkuDetailsList = null;
            }
            if (mSKUPurchaseMap != null) {
                mSKUPurchaseMap.clear();
                mSKUPurchaseMap = null;
            }
            if (mSKUAttributeMap != null) {
                mSKUAttributeMap.clear();
                mSKUAttributeMap = null;
            }
            if (mBillingClient != null) {
                mBillingClient.endConnection();
                mBillingClient = null;
            }

        } catch (Exception ignored) {

        }
    }

    static boolean isIapReady() {
        return mIapReady;
    }

    static boolean isPurchaseSyncing() {
        return mIsPurchaseSyncing;
    }

    static int getMaxPurchaseSynCount() {
        return mMaxPurchaseSynCount;
    }

    public static boolean getIsBuying() {
        Log.e(TAG, "getIsBuying: " + mIsBuying);
        return mIsBuying;
    }

    /**
     * Returns the cached formatted price, or an empty string both before init and for an id whose
     * details never arrived, so a caller cannot tell those two cases apart.
     */
    public static String getPrice(String skuName) {
        Log.e(TAG, "getPrice");

        if (mSKUAttributeMap == null) {
            return "";
        }
        String skuinfo = mSKUAttributeMap.get(skuName);
        if (skuinfo == null) {
            return "";
        }
        Log.e(TAG, "skuinfo price: " + skuinfo);
        return skuinfo;
    }


    static int getReloadTimes() {
        return mReloadTimes;
    }

    /**
     * Settles one purchase. The first product id decides its kind: an id in neither mSUBSSkuList
     * nor mNonConsumeSkuList is consumed, and any other id is acknowledged if needed and recorded
     * as owned. While the sync is still open, each settled purchase advances mCurPurchaseSynCount.
     * Pending purchases are only logged and never advance that counter.
     */
    public static void handlePurchase(Purchase purchase) {
        Log.e(TAG, "handlePurchase");
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            //处理已经购买的商品
            boolean isSUBS = false;
            boolean isNon = false;
            List<String> products = purchase.getProducts();
            // Only the first product id is examined, so a purchase holding several products is
            // classified and reported by that one id.
            final String skuName = products.get(0);
            // A null or empty list means no SKU can match here, so the purchase cannot be classed
            // as a subscription.
            if (mSUBSSkuList != null && mSUBSSkuList.size() > 0) {
                for (String sku : mSUBSSkuList) {
                    if (skuName.equals(sku)) {
                        isSUBS = true;
                        break;
                    }
                }
            }
            if (mNonConsumeSkuList != null && mNonConsumeSkuList.size() > 0) {
                for (String sku : mNonConsumeSkuList) {
                    if (skuName.equals(sku)) {
                        isNon = true;
                        break;
                    }
                }
            }
            // Any SKU not listed as a subscription or non-consumable takes the consume path,
            // including ids that are absent from every list.
            if ((isSUBS == false) && (isNon == false)) {
                //apk消耗性商品
                Log.d(TAG, "consumeAsync: " + skuName);
                // Called back from the billing client. The success report and the counter update
                // are posted together through runOnGLThread. A non-OK consume result sends no
                // callback and leaves the counter where it was.
                final ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, @NonNull String
                            purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            //Handle the success of the consume operation.
                            if (getAppActivity() != null) {
                                getAppActivity().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPurchaseCompleted(skuName, true);
                                        Log.d(TAG, "onConsumeResponse Completed !");
                                        // Counting happens only while the sync is open; purchases
                                        // made later in the session still report success but skip
                                        // this block.
                                        if (isPurchaseSyncing() == false) {
                                            setCurPurchaseSynCount(getCurPurchaseSynCount() + 1);
                                            if (getCurPurchaseSynCount() >= getMaxPurchaseSynCount()) {
                                                //查询完成
                                                setPurchaseSyncing(true);
                                                onProductsSyncCompleted();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                };

                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // The purchase token identifies what is consumed. Once consumed, the SKU can be
                // bought again, and it is never recorded in mSKUPurchaseMap.
                mBillingClient.consumeAsync(consumeParams, listener);
            } else {
                //apk非消耗性商品或者订阅商品
                if (isSUBS) {
                    Log.d(TAG, "订阅: " + skuName);
                } else {
                    Log.d(TAG, "一次性消费: " + skuName);
                }
                // A purchase that is already acknowledged skips the network call and is recorded
                // straight away on the branch below.
                if (!purchase.isAcknowledged()) {
                    //获取确认对象
                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new
                            AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                    Log.e(TAG, "onAcknowledgePurchaseResponse billingResult=" + billingResult);
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        if (getAppActivity() != null) {
                                            getAppActivity().runOnGLThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Recorded before onPurchaseCompleted, so a call to
                                                    // isProductPurchased made from within that callback
                                                    // already sees true.
                                                    getSKUPurchaseMap().put(skuName, true);
                                                    onPurchaseCompleted(skuName, true);
                                                    Log.d(TAG, "onAcknowledgePurchaseResponse Completed !");
                                                    if (isPurchaseSyncing() == false) {
                                                        setCurPurchaseSynCount(getCurPurchaseSynCount() + 1);
                                                        if (getCurPurchaseSynCount() >= getMaxPurchaseSynCount()) {
                                                            //查询完成
                                                            setPurchaseSyncing(true);
                                                            onProductsSyncCompleted();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            };

                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,
                            acknowledgePurchaseResponseListener);
                } else {
                    Log.d(TAG, "isAcknowledged = true !");
                    // No onPurchaseCompleted is sent on this path; only the ownership map and the
                    // sync counter change.
                    mSKUPurchaseMap.put(skuName, true);

                    // Counts the same way as the asynchronous branches, but on the calling thread;
                    // only the completion callback is posted.
                    if ((isPurchaseSyncing() == false)) {
                        mCurPurchaseSynCount++;
                        // Example: with mMaxPurchaseSynCount at 2 and one purchase already
                        // counted, this purchase raises the count to 2, closes the sync and posts
                        // onProductsSyncCompleted.
                        if (mCurPurchaseSynCount >= mMaxPurchaseSynCount) {
                            mIsPurchaseSyncing = true;
                            if (mAppActivity != null) {
                                mAppActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //查询完成
                                        onProductsSyncCompleted();
                                    }
                                });
                            }
                        }
                    }

                }
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            // 支付待处理
            Log.d(TAG, "handlePurchase PENDING: " + purchase.getPurchaseToken());
        }
    }

    static Map<String, Boolean> getSKUPurchaseMap() {
        return mSKUPurchaseMap;
    }

    /**
     * Copies the caller's lists, so later changes to them do not affect billing, and then starts
     * setup. A null or empty argument leaves the matching field as it was rather than emptying it.
     * Non-consumable ids also go into mINAPPSkuList: with inAppSkuList [a] and nonConsumeSkuList
     * [b], mINAPPSkuList becomes [a, b] and mNonConsumeSkuList becomes [b].
     */
    public static void init(AppActivity appActivity, List<String> inAppSkuList, List<String> nonConsumeSkuList,
                            List<String> subsSkuList) {
        Log.i(TAG, "init");
        if (null != inAppSkuList && inAppSkuList.size() > 0) {
            mINAPPSkuList = new ArrayList<>();
            mINAPPSkuList.addAll(inAppSkuList);
        }
        if (null != nonConsumeSkuList && nonConsumeSkuList.size() > 0) {
            if (mINAPPSkuList == null) {
                mINAPPSkuList = new ArrayList<>();
            }
            mINAPPSkuList.addAll(nonConsumeSkuList);
            mNonConsumeSkuList = new ArrayList<>();
            mNonConsumeSkuList.addAll(nonConsumeSkuList);
        }
        if (null != subsSkuList && subsSkuList.size() > 0) {
            mSUBSSkuList = new ArrayList<>();
            mSUBSSkuList.addAll(subsSkuList);
        }
        // The maps and the details list are recreated on every init, which drops any earlier
        // prices, ownership and details before start runs.
        mSKUPurchaseMap = new HashMap<>();
        mSKUAttributeMap = new HashMap<>();
        mSkuDetailsList = new ArrayList<>();

        // The activity must be stored before start, because start posts through it.
        mAppActivity = appActivity;
        start();
    }

    /**
     * Runs on the UI thread via start. Without Play services, setup fails at once and mIsStarted
     * is cleared so that start may be called again. Otherwise the client is built with this
     * class's purchase listener and with pending one-time purchases enabled, and then connected.
     */
    private static void initialize() {
        Log.i(TAG, "initialize");
        if (!isGooglePlayServiceAvailable()) {
            mIsStarted = false;
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    onIAPSetupCompleted(false);
                }
            });
            return;
        }
        mBillingClient = BillingClient.newBuilder(mAppActivity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(purchasesUpdatedListener)
                .build();
        startConnection();
    }

    /**
     * Uses mAppActivity as the Context, so the result is meaningful only after init has stored the
     * activity.
     */
    public static boolean isGooglePlayServiceAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mAppActivity) == ConnectionResult.SUCCESS;
    }

    /**
     * Reads the ownership recorded by handlePurchase; both a null map before init and an unknown
     * id give false.
     */
    public static boolean isProductPurchased(String skuName) {
        Log.e(TAG, "isProductPurchased");
        if (mSKUPurchaseMap == null) {
            Log.d(TAG, "isProductPurchased: " + skuName + "  " + false);
            return false;
        }
        Boolean result = mSKUPurchaseMap.get(skuName);
        Log.d(TAG, "isProductPurchased: " + skuName + "  " + (result == null ? false : result));
        return result == null ? false : result;
    }

    static List<ProductDetails> getSkuDetailsList() {
        return mSkuDetailsList;
    }

    static void setCurPurchaseSynCount(int synCount) {
        mCurPurchaseSynCount = synCount;
    }

    static void setPurchaseSyncing(boolean bSyncing) {
        mIsPurchaseSyncing = bSyncing;
    }

    static void setStarted(boolean isStart) {
        mIsStarted = isStart;
    }

    static void setMaxPurchaseSynCount(int synCount) {
        mMaxPurchaseSynCount = synCount;
    }

    static void setReloadTimes(int reloadTimes) {
        mReloadTimes = reloadTimes;
    }

    /**
     * These callbacks are implemented in native code; this class calls them only from runnables
     * posted through runOnGLThread. onPriceInit always follows onIAPSetupCompleted(true), after
     * prices have been cached.
     */
    public static native void onPriceInit();

    public static native void onProductsSyncCompleted();

    /**
     * The string is a SKU id, or "All_Purchase" when a flow ended without one.
     */
    public static native void onPurchaseCompleted(String s, boolean success);

    public static native void onIAPSetupCompleted(boolean success);

    /**
     * Handles one product-details response; it runs once for INAPP and once for SUBS. Details with
     * a non-empty id are kept for purchaseProduct and their prices cached, and then owned
     * purchases of the same type are queried. Only the list is read, so an empty list still leads
     * on to the purchase query and the setup report.
     */
    private static void onSkuDetailsResponseCallBack(BillingResult billingResult, List<ProductDetails> skuDetailsList, boolean bSUBS) {
        Log.i(TAG, "onSkuDetailsResponseCallBack");
        Log.d(TAG, "111");
        if (skuDetailsList != null) {
            Log.d(TAG, "222");
            for (ProductDetails productDetails : skuDetailsList) {
                // Details with an empty id are skipped entirely: they are neither stored nor
                // priced.
                if (productDetails != null && !productDetails.getProductId().equals("")) {
                    //记录skuDetailsList
                    mSkuDetailsList.add(productDetails);
                    //记录APK商品属性信息
                    if (bSUBS) {
                        // Subscription prices come from the first offer only; an empty offer list
                        // stores no price, so getPrice returns an empty string for that id.
                        List<ProductDetails.SubscriptionOfferDetails> list = productDetails.getSubscriptionOfferDetails();
                        if (list.size() > 0){
                            ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails =  list.get(0);
                            try {
                                List<ProductDetails.PricingPhase> pricingPhaseList = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
                                if (pricingPhaseList.size() > 0){
                                    // The last pricing phase of the first offer is stored, so with
                                    // a trial phase followed by a recurring phase, getPrice
                                    // returns the recurring price.
                                    mSKUAttributeMap.put(productDetails.getProductId(),pricingPhaseList.get(pricingPhaseList.size() - 1).getFormattedPrice());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                Log.e(TAG, "onSkuDetailsResponseCallBack ex=" + e.getMessage());
                            }

                        }
                    } else {
                        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = productDetails.getOneTimePurchaseOfferDetails();
                        if (oneTimePurchaseOfferDetails != null){
                            // A one-time product has a single offer, whose formatted price is
                            // cached directly.
                            mSKUAttributeMap.put(productDetails.getProductId(),oneTimePurchaseOfferDetails.getFormattedPrice());
                        }
                    }

                    Log.d(TAG, "mSkuDetailsList  = " + productDetails.getProductId());
                }
            }
        }

        //查询已购买的应用内商品
        if (bSUBS == false) {
            // Chaining the purchase query here means owned purchases of a type are looked at only
            // after a connection has returned details for that type.
            queryPurchasesINAPP();
        } else {
            queryPurchasesSUBS();
        }

        // With subscriptions configured, two responses arrive in either order: the first only sets
        // mIapReady, and the second reports setup and prices. Example: the INAPP response arrives
        // first and sets the flag, then the SUBS response posts onIAPSetupCompleted(true) and
        // onPriceInit.
        if ((mSUBSSkuList != null) && (mSUBSSkuList.size() > 0)) {
            if (mIapReady) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onIAPSetupCompleted 1 !!");
                        onIAPSetupCompleted(true);
                        onPriceInit();
                    }
                });
            } else {
                mIapReady = true;
            }
        } else {
            // Without subscriptions, the INAPP response is the only one expected, so it both marks
            // setup ready and reports it.
            mIapReady = true;
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onIAPSetupCompleted 2 !!");
                    onIAPSetupCompleted(true);
                    onPriceInit();
                }
            });
        }
    }

    static void startInitialize() {
        initialize();
    }

    /**
     * Starts a purchase flow for a SKU whose details were loaded during setup. Calls made before
     * init, before setup is ready or while mIsBuying is set return without any callback.
     * Membership in mSUBSSkuList selects the subscription path, and every other id uses the
     * one-time path. A launch error or an unknown SKU reports failure, while the final result
     * arrives through purchasesUpdatedListener.
     */
    public static void purchaseProduct(String skuName, boolean bConsumable) {

        Log.e(TAG, "purchaseProduct !! skuName=" + skuName + ", consumable=" + bConsumable);
        if (mAppActivity == null)
            return;
        if (!mIapReady) {
            return;
        }
        if (mIsBuying) {
            return;
        }
        // An empty or null subscription list skips the membership test, so every id goes down the
        // one-time path.
        if ((mSUBSSkuList != null) && (mSUBSSkuList.size() > 0)) {
            boolean bSUBS = false;
            for (String sku : mSUBSSkuList) {
                if (skuName.equals(sku)) {
                    bSUBS = true;
                    break;
                }
            }
            if (bSUBS == true) {//订阅
                final String subsSKU = skuName;
                // The flow is launched from the UI thread, with the activity hosting the purchase
                // screen.
                mAppActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getSkuDetailsList() != null) {
                            Iterator<ProductDetails> iterator = getSkuDetailsList().iterator();
                            while (iterator.hasNext()) {
                                ProductDetails obj = iterator.next();
                                if ((obj != null) && (obj.getProductId().equals(subsSKU))) {
                                    Log.e(TAG, "BillingFlowParams SUBS !");
                                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList;
                                    BillingFlowParams billingFlowParams;
                                    List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = obj.getSubscriptionOfferDetails();
                                    String offerToken = "";
                                    // The first offer's token is used; when there are no offers,
                                    // the flow is launched without a token.
                                    if (subscriptionOfferDetails != null && subscriptionOfferDetails.size() >= 1) {
                                        offerToken = subscriptionOfferDetails.get(0).getOfferToken();
                                        Log.e(TAG, "BillingFlowParams offerToken = " + offerToken + "  size = " + subscriptionOfferDetails.size());
                                    }
                                    if (!offerToken.equals("")) {
                                        productDetailsParamsList =
                                                ImmutableList.of(
                                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                .setProductDetails(obj)
                                                                // For one-time products, "setOfferToken" method shouldn't be called.
                                                                // For subscriptions, to get an offer token, call ProductDetails.getSubscriptionOfferDetails()
                                                                // for a list of offers that are available to the user
                                                                .setOfferToken(offerToken)
                                                                .build()
                                                );
                                        billingFlowParams =
                                                BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(productDetailsParamsList)
                                                        .build();
                                    } else {
                                        productDetailsParamsList =
                                                ImmutableList.of(
                                                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                                                .setProductDetails(obj)
                                                                .build()
                                                );
                                        billingFlowParams =
                                                BillingFlowParams.newBuilder()
                                                        .setProductDetailsParamsList(productDetailsParamsList)
                                                        .build();
                                    }
                                    // A non-OK code means the flow never opened, so failure is
                                    // reported here; an OK code leaves the result to
                                    // purchasesUpdatedListener.
                                    BillingResult responseCode = getBillingClient().launchBillingFlow(getAppActivity(), billingFlowParams);
                                    if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                        Log.e(TAG, "Error launching purchase flow isSetupDone." + responseCode.getResponseCode());
                                        getAppActivity().runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                onPurchaseCompleted(skuName, false);
                                            }
                                        });
                                    }
                                    // Stops at the first matching id, so duplicate entries in the
                                    // details list are never reached.
                                    return;
                                }
                            }
                            // Reached when no loaded details match, for example an id that was not
                            // in the lists given to init; the caller still gets a failure
                            // callback.
                            Log.e(TAG, "No purchaseProduct !");
                            getAppActivity().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onPurchaseCompleted(skuName, false);
                                }
                            });
                        }
                    }
                });
                return;
            }
        }
        //非订阅

        final String finalSkuName = skuName;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSkuDetailsList() != null) {
                    Iterator<ProductDetails> iterator = getSkuDetailsList().iterator();
                    while (iterator.hasNext()) {
                        ProductDetails obj = iterator.next();
                        Log.e("hello", obj.getName() + "      " + finalSkuName);
                        // Matching is by product id, and the ProductDetails object returned by the
                        // query is passed to the flow unchanged.
                        if ((obj != null) && (obj.getProductId().equals(finalSkuName))) {
                            ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                                    ImmutableList.of(
                                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    // retrieve a value for "skuDetails" by calling queryProductDetailsAsync()
                                                    .setProductDetails(obj)
                                                    .build()
                                    );

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                    .setProductDetailsParamsList(productDetailsParamsList)
                                    .build();
                            BillingResult responseCode = getBillingClient().launchBillingFlow(getAppActivity(), billingFlowParams);
                            if (responseCode.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                Log.e(TAG, "Error launching purchase flow isSetupDone." + responseCode.getResponseCode());
                                getAppActivity().runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onPurchaseCompleted(finalSkuName, false);
                                    }
                                });
                            }
                            return;
                        }
                    }
                    Log.e(TAG, "No purchaseProduct !");
                    getAppActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            onPurchaseCompleted(finalSkuName, false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Package-visible entry point that forwards one details response to
     * onSkuDetailsResponseCallBack.
     */
    static void handleProductDetails(BillingResult billingResult, List<ProductDetails> list, boolean bSUBS) {
        onSkuDetailsResponseCallBack(billingResult, list, bSUBS);
    }

    /**
     * Builds one query holding every id with the given product type. A null or empty list sends no
     * query, so for that type the response never arrives and the steps chained after it never run.
     */
    private static void queryProductDetails(List<String> skuList, String productType, final boolean bSUBS) {
        if (skuList != null && skuList.size() > 0) {
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for(String skuName : skuList) {
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(skuName)
                                .setProductType(productType)
                                .build());
            }
            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();
            // The response arrives through the billing client's listener, and bSUBS is carried
            // along so the handler knows which type it received.
            getBillingClient().queryProductDetailsAsync(queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                            Log.e(TAG, "querySkuDetailsAsync " + (bSUBS ? "SUBS" : "INAPP") + "!");
                            handleProductDetails(billingResult, productDetailsList, bSUBS);
                        }
                    }
            );
        }
    }

    /**
     * Requests the purchase history for both product types; the results are only logged and change
     * no state.
     */
    public static void queryPurchaseHistory() {
        Log.i(TAG, "queryPurchaseHistory");
        mBillingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult,
                                                          List purchasesHistoryList) {
                        Log.i(TAG, "INAPP onPurchaseHistoryResponse billingResult=" + billingResult + ", purchasesHistoryList=" + purchasesHistoryList);
                    }
                });
        mBillingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(@NonNull BillingResult billingResult,
                                                          List purchasesHistoryList) {
                        Log.i(TAG, "SUBS onPurchaseHistoryResponse billingResult=" + billingResult + ", purchasesHistoryList=" + purchasesHistoryList);
                    }
                });
    }

    /**
     * Lists the one-time purchases currently owned. Their count is added to mMaxPurchaseSynCount
     * before any of them is handled, so the target is in place before handlePurchase starts
     * counting. Returns without doing anything when no client exists.
     */
    public static void queryPurchasesINAPP() {
        Log.e(TAG, "queryPurchasesINAPP Hello! ");
        if (mBillingClient == null)
            return;

        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                  @NonNull List<Purchase> purchases) {
                        Log.i(TAG, "onQueryPurchasesResponse billingResult=" + billingResult + ", purchases=" + purchases);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Adding rather than assigning lets the INAPP and SUBS totals combine
                            // into one target.
                            mMaxPurchaseSynCount += purchases.size();
                            Iterator<Purchase> iterator = purchases.iterator();
                            while (iterator.hasNext()) {
                                Purchase obj = iterator.next();
                                handlePurchase(obj);
                            }

                            //没有已购买项时直接通知同步完成
                            if ((isIapReady()) && (getMaxPurchaseSynCount() == 0)) {
                                // Finishes the sync early only when nothing is owned and mIapReady
                                // is already true. Example: with no subscriptions configured, an
                                // empty INAPP result and the ready flag set, the sync closes with
                                // zero purchases.
                                setPurchaseSyncing(true);
                                Log.d(TAG, "queryPurchasesINAPP No Purchase History! ");
                                if (getAppActivity() != null) {
                                    getAppActivity().runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //没有商品，不需要查询
                                            onProductsSyncCompleted();
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Works like queryPurchasesINAPP for subscriptions; owned subscriptions are acknowledged if
     * needed and recorded in mSKUPurchaseMap.
     */
    public static void queryPurchasesSUBS() {
        Log.e(TAG, "queryPurchasesSUBS Hello! ");
        mBillingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult,
                                                  @NonNull List<Purchase> purchases) {
                        Log.i(TAG, "onQueryPurchasesResponse billingResult=" + billingResult + ", purchases=" + purchases);
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Adds to the same total as the INAPP query, so a sync spanning both
                            // types completes only after purchases of both types are settled.
                            mMaxPurchaseSynCount += purchases.size();
                            Iterator<Purchase> iterator = purchases.iterator();
                            while (iterator.hasNext()) {
                                Purchase obj = iterator.next();
                                handlePurchase(obj);
                            }

                            //同步商品消息
                            if ((isIapReady() == true) && (getMaxPurchaseSynCount() == 0)) {
                                setPurchaseSyncing(true);
                                Log.d(TAG, "queryPurchasesSUBS No Purchase History! ");
                                if (getAppActivity() != null) {
                                    getAppActivity().runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //没有商品，不需要查询
                                            onProductsSyncCompleted();
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * purchaseProduct refuses new flows while this is true, and nothing else in this class changes
     * the flag.
     */
    public static void setIsBuying(boolean isPurchasing) {
        mIsBuying = isPurchasing;
        Log.e(TAG, "setIsBuying: " + mIsBuying);
    }

    /**
     * Runs initialize at most once per start. The flag is set before posting, so a second call
     * made before initialize runs is ignored. Requires init to have stored the activity.
     */
    public static void start() {
        Log.e(TAG, "start");
        if (mIsStarted)
            return;
        mIsStarted = true;
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startInitialize();
            }
        });
    }

    /**
     * Opens the billing connection and is also used to reconnect. On OK, both detail queries are
     * sent; on failure, setup is reported as false and mIsStarted is cleared so that start can
     * retry.
     */
    public static void startConnection() {
        Log.i(TAG, "startConnection");
        if (mBillingClient == null)
            return;
        // Once mIapReady is true this returns at once, so reconnects triggered by the disconnect
        // handler do nothing after setup.
        if (mIapReady) {
            return;
        }
        Log.e(TAG, "startConnection!");
        //开始建立连接
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    Log.e(TAG, "onBillingSetupFinished!");
                    //查询商品信息，结果在回调中处理
                    queryProductDetails(getINAPPSkuList(), BillingClient.ProductType.INAPP, false);
                    // Both queries are sent back to back; their responses may come in either
                    // order, which onSkuDetailsResponseCallBack handles with the mIapReady flag.
                    queryProductDetails(mSUBSSkuList, BillingClient.ProductType.SUBS, true);

                } else {
                    Log.e(TAG, "billingResult.getResponseCode() = " + billingResult.getResponseCode());
                    getAppActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            onIAPSetupCompleted(false);
                            setStarted(false);
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "onBillingServiceDisconnected!");
                // Example: with MAX_RELOAD_TIMES at 2, the first two disconnects raise
                // mReloadTimes to 1 and then 2 and reconnect; the third reports
                // onIAPSetupCompleted(false).
                if (getReloadTimes() < MAX_RELOAD_TIMES) {
                    setReloadTimes(getReloadTimes() + 1);
                    startConnection();
                } else {
                    Log.e(TAG, "Problem setting up in-app billing: ");
                    // The failure callback and the reset of mIsStarted run together in one posted
                    // runnable, so start can be called again afterwards.
                    getAppActivity().runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            onIAPSetupCompleted(false);
                            setStarted(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Lets native code ask for the sync result again. If the sync has already finished, the
     * completion callback is posted at once; otherwise nothing is sent, and the callback comes
     * when the last owned purchase is counted.
     */
    public static void syncProductsStatus() {
        Log.e(TAG, "syncProductsStatus");
        if (mAppActivity == null)
            return;
        Log.i(TAG, "syncProductsStatus !");
        if (mIsPurchaseSyncing) {
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    //查询完成
                    onProductsSyncCompleted();
                }
            });
        }
    }
}

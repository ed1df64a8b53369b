/*
 * Wraps a single Google Play BillingClient. initialize builds the client and starts the
 * connection; once setup succeeds, the class queries product details for the subscription and
 * in-app types and the user's existing purchases. Results are stored in shared concurrent
 * collections: product details by SKU, subscription SKUs and purchase lists. Other callers read
 * these through public fields and getters. Purchase updates, consume results, disconnects and
 * query completions are each forwarded to PaySdk with their result codes and data. initialize must
 * run before any method that uses billingClient, since that is the only place the client is
 * assigned.
 */
package com.telvevio.gppay.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.telvevio.base.util.Commons;
import com.telvevio.gppay.PaySdk;
import com.telvevio.gppay.log.PayLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import telvevio.gppay.R;

/**
 * Serves as the connection-state and purchase-update listener for the client it builds, while
 * product detail queries report through the two listener fields further down.
 */
public class BillingLifecycle implements BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {
    private static final String TAG = "gp_pay_BillingLifecycle";
    private Context context;
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile BillingLifecycle instance = null;
    private BillingClient billingClient;
    /**
     * Purchases reported by queries and updates are appended here and to purchaseLog. Nothing in
     * this class removes entries, so the same purchase can appear once per query that returned it.
     */
    public CopyOnWriteArrayList<Purchase> purchaseList = new CopyOnWriteArrayList<>();
    public CopyOnWriteArrayList<Purchase> purchaseLog = new CopyOnWriteArrayList<>();
    /**
     * Product details keyed by SKU, filled by the detail listeners through putAll, so an entry
     * from an earlier response stays until a later response for the same SKU overwrites it.
     */
    public ConcurrentHashMap<String, SkuDetails> skuDetailsMap = new ConcurrentHashMap<>();
    /**
     * The SKUs sent in both the SUBS and INAPP detail queries; filled only by initialize.
     */
    private CopyOnWriteArrayList<String> requestedSkus = new CopyOnWriteArrayList<>();
    /**
     * SKUs whose details came back as subscriptions; cleared and rebuilt on each successful
     * subscription details response.
     */
    public CopyOnWriteArrayList<String> subsSkus = new CopyOnWriteArrayList<>();

    private BillingLifecycle(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static BillingLifecycle getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingLifecycle.class) {
                if (instance == null) {
                    instance = new BillingLifecycle(context);
                }
            }
        }
        return instance;
    }

    /**
     * Logs the purchases and stores them in the purchase lists.
     *
     * @param purchases purchase list
     */
    private void processPurchases(List<Purchase> purchases) {
        // Builds a log line such as "processPurchases: 3 purchase(s)" for a three-item list, or
        // "processPurchases: with no purchases" for null.
        String purchasesResult = "processPurchases: ";
        purchasesResult += null != purchases ? purchases.size() + " purchase(s)" : "with no purchases";
        PayLogger.info(TAG, purchasesResult);
        if (isSamePurchaseList(purchases)) {
            PayLogger.info(TAG, "processPurchases: Purchase list has not changed");
            return;
        }
        // A null list, which the OK branch of onPurchasesUpdated can pass, is only logged and
        // leaves both lists unchanged.
        if (purchases != null) {
            purchaseList.addAll(purchases);
            purchaseLog.addAll(purchases);
            logAcknowledgementStatus(purchases);
        }
    }

    /**
     * Counts acknowledged versus unacknowledged entries for the log only. For example, two
     * acknowledged purchases and one pending give "acknowledged=2 unacknowledged=1".
     */
    private void logAcknowledgementStatus(List<Purchase> allPurchases) {
        int ack_yes = 0;
        int ack_no = 0;
        for (Purchase purchase : allPurchases) {
            if (purchase.isAcknowledged()) {
                ++ack_yes;
            } else {
                ++ack_no;
            }
        }
        PayLogger.info(TAG, "logAcknowledgementStatus: acknowledged=" + ack_yes +
                " unacknowledged=" + ack_no);
    }

    private boolean isSamePurchaseList(List<Purchase> purchases) {
        return false;
    }

    //launch the Google Play purchase flow
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!billingClient.isReady()) {
            PayLogger.error(TAG, "launchBillingFlow: BillingClient is not ready");
        }
        // The returned code only says whether the flow started; the purchase itself arrives later
        // through onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        PayLogger.info(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
        return responseCode;
    }

    //destroy pay sdk
    public void destroy() {
        PayLogger.info(TAG, "ON_DESTROY");
        // Ends the connection only while it is ready, and needs initialize to have created
        // billingClient first.
        if (billingClient.isReady()) {
            PayLogger.info(TAG, "BillingClient can only be used once -- closing connection");
            //关闭
            billingClient.endConnection();
        }
    }

    //consume
    public void consumePurchase(String token) {
        PayLogger.info(TAG, "do consumeAsync");
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        // The consume outcome is forwarded to PaySdk.consumeFinished together with its token; this
        // method returns before that happens.
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                PaySdk.getInstance().consumeFinished(billingResult, purchaseToken);
            }
        });
    }

    //queryPurchases
    public void queryPurchasesAsync(final String skuType, PurchasesResponseListener listener) {
        PayLogger.info(TAG, "queryPurchasesAsyncn  skuType:" + skuType);
        // Results go straight to the caller's listener; nothing is stored here unless that
        // listener does so, as queryPurchases' listeners do.
        billingClient.queryPurchasesAsync(skuType, listener);
    }

    //init pay sdk
    public void initialize(ArrayList<String> subList) {
        PayLogger.info(TAG, "ON_CREATE");
        // addAll appends, so a second initialize call adds the same SKUs to requestedSkus again.
        requestedSkus.addAll(subList);
        //获取支持交易的实例
        billingClient = BillingClient
                .newBuilder(this.context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // setListener(this) sends every purchase update to onPurchasesUpdated. startConnection
        // reports back through onBillingSetupFinished or onBillingServiceDisconnected.
        if (!billingClient.isReady()) {
            PayLogger.info(TAG, "BillingClient: Start connection...");
            //连接 Google Play 结算服务
            billingClient.startConnection(this);
        }
    }

    public void querySkuDetails() {
        // Empties PaySdk.mSkuTypeHasReq before the two queries are sent; each listener later calls
        // PaySdk.onSkuDetailsResponse with "subs" or "inapp".
        PaySdk.getInstance().mSkuTypeHasReq.clear();
        // The same requestedSkus list is sent with both types, and Play returns details only for
        // SKUs of the queried type. For example, 2 subscriptions and 3 in-app items yield at most
        // 2 and 3 results.
        SkuDetailsParams subsSkuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(requestedSkus)
                .build();
        PayLogger.debug(TAG, "querySkuDetails  querySkuDetailsAsync    SUBS");
        //异步查询所有订阅产品的详细信息
        //使用该监听方法查询结果
        billingClient.querySkuDetailsAsync(subsSkuDetailsParams, subsDetailsListener);

        // Both queries are in flight at once, so their listeners may answer in either order.
        SkuDetailsParams inAppSkuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(requestedSkus)
                .build();
        PayLogger.debug(TAG, "querySkuDetails  querySkuDetailsAsync    INAPP");
        //异步查询所有非订阅产品的详细信息
        //使用该监听方法查询结果
        billingClient.querySkuDetailsAsync(inAppSkuDetailsParams, inAppDetailsListener);
    }

    /**
     * 确认购买成功
     */
    public void acknowledgePurchase(String purchaseToken) {
        PayLogger.info(TAG, "acknowledgePurchase");
        AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        // The acknowledge result is only logged; no PaySdk callback is made for it.
        billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                PayLogger.info(TAG, "acknowledgePurchase: " + responseCode + " " + debugMessage);
            }
        });
    }

    public SkuDetails getSkuDetails(String sku) {
        // Returns null until a detail listener has stored this SKU, for example before setup
        // finishes or when Play did not return it.
        return skuDetailsMap.get(sku);
    }

    public void queryPurchases() {
        if (!billingClient.isReady()) {
            PayLogger.error(TAG, "queryPurchases: BillingClient is not ready");
        }
        // Query for existing subscription and in-app products that have been purchased.
        //使用该监听方法请求查询购买的信息
        PayLogger.info(TAG, "queryPurchases: SUBS");
        // The SUBS and INAPP queries are issued back to back. Each callback stores its list
        // through processPurchases and then reports its own type to PaySdk.onQueryFinished, so
        // PaySdk receives two separate calls.
        queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                PayLogger.info(TAG, "queryPurchases   onQueryPurchasesResponse SUBS  list.size:" + list.size());
                processPurchases(list);
                PaySdk.getInstance().onQueryFinished(BillingClient.SkuType.SUBS, list);
            }
        });
        PayLogger.info(TAG, "queryPurchases: INAPP");
        queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                PayLogger.info(TAG, "queryPurchases   onQueryPurchasesResponse  INAPP  list.size:" + list.size());
                processPurchases(list);
                PaySdk.getInstance().onQueryFinished(BillingClient.SkuType.INAPP, list);
            }
        });
    }

    //check ready
    public boolean isReady2() {
        // Null-safe readiness check: false before initialize has built the client, and false while
        // it is disconnected.
        return billingClient != null && billingClient.isReady();
    }

    public boolean isSubscription(String sku) {
        SkuDetails skuDetails = getSkuDetails(sku);
        if (skuDetails != null) {
            // Decided only from cached details, so an unknown or not-yet-loaded SKU counts as not
            // a subscription.
            return skuDetails.getType().equals(BillingClient.SkuType.SUBS);
        }
        return false;
    }

    @Override
    public void onBillingServiceDisconnected() {
        PayLogger.info(TAG, "onBillingServiceDisconnected");
        // Recovery after a disconnect is left to PaySdk.restartIabHelper; this class does not
        // reconnect by itself.
        PaySdk.getInstance().restartIabHelper();
    }

    /**
     * 连接完成后查询商品详情和已购买的商品。
     *
     * @param billingResult Billing setup result
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        PayLogger.info(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
        // Detail and purchase queries run only after a successful setup, but PaySdk.onInitFinished
        // receives the result in every case, so it sees failure codes too.
        if (responseCode == BillingResponseCode.OK) {
            querySkuDetails();//查询商品详情。
            //Check existing purchases.
            queryPurchases();//查询已购买的商品。
        }
        PaySdk.getInstance().onInitFinished(billingResult);
    }

    /**
     * 当有更新即购买完成时，监听经过购买过程来处理
     *
     * @param billingResult
     * @param purchases     本次购买的商品
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null result returns here and skips PaySdk.onPayFinished entirely.
        if (billingResult == null) {
            PayLogger.warn(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Purchase purchase = null;
        // Only the first purchase feeds the report callbacks; with a null or empty list, the order
        // id and SKU sent are empty strings.
        if (null != purchases && purchases.size() > 0) {
            purchase = purchases.get(0);
        }
        PayLogger.info(TAG, String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        // OK stores the purchases and sends no report. Every other branch sends reportCallBack and
        // sendPayCallBack with the fixed codes shown.
        switch (responseCode) {
            case BillingResponseCode.OK:
                if (purchases == null) {
                    PayLogger.info(TAG, "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;
            case BillingResponseCode.USER_CANCELED:
                PayLogger.debug(TAG, "onPurchasesUpdated: User canceled the purchase");
                PayLogger.debug(TAG, "payFinished -- 取消");
                PaySdk.getInstance().reportCallBack(2, 2,
                        purchase == null ? "" : purchase.getOrderId(),
                        purchase == null ? "" : purchase.getSkus().get(0), "2");
                PaySdk.getInstance().sendPayCallBack(204, debugMessage);
                break;
            case BillingResponseCode.ITEM_ALREADY_OWNED:
                PayLogger.debug(TAG, "onPurchasesUpdated: The user already owns this item");
                // Unlike the other failure branches, this one sends the pay callback first and
                // carries the first purchase's original JSON instead of the debug message.
                PaySdk.getInstance().sendPayCallBack(102,
                        purchase == null ? "" : purchase.getOriginalJson());
                PaySdk.getInstance().reportCallBack(3, 2,
                        purchase == null ? "" : purchase.getOrderId(),
                        purchase == null ? "" : purchase.getSkus().get(0), "6,result=7");
                break;
            case BillingResponseCode.DEVELOPER_ERROR:
                PayLogger.error(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                PayLogger.debug(TAG, "payFinished -- 开发者应用配置错误 BillingClient.BillingResponseCode.DEVELOPER_ERROR");
                // Reports the same codes as the default branch, but the pay callback message also
                // gets the fixed configuration text appended.
                PaySdk.getInstance().reportCallBack(2, 2,
                        purchase == null ? "" : purchase.getOrderId(),
                        purchase == null ? "" : purchase.getSkus().get(0), "1");

                PaySdk.getInstance().sendPayCallBack(200, debugMessage +
                        "    other msg:" + "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.");
                try {
                    // Reads the installed Play Store package's versionCode. A value below the
                    // constant shows the version_need toast on PaySdk's current activity, if one
                    // is set. When the package is not found, the exception is printed and the
                    // branch still ends normally.
                    PackageInfo pInfo = PaySdk.getInstance().getContext().getPackageManager().getPackageInfo("com.android.vending", 0);
                    int gpStoreVersion = pInfo.versionCode;
                    PayLogger.info(TAG, "gpStoreVersion:" + gpStoreVersion + "   gpStoreVersionName:" + pInfo.versionName);
                    // Play 商店版本过低时提示用户
                    if (gpStoreVersion < 82051400) {
                        Activity activity = PaySdk.getInstance().getRef();
                        if (activity != null) {
                            Commons.showToast(activity, activity.getString(R.string.version_need));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Any other response code lands here and is reported like the developer-error branch,
            // but with only the debug message.
            default:
                PayLogger.debug(TAG, "payFinished -- 其它失败");
                PaySdk.getInstance().reportCallBack(2, 2,
                        purchase == null ? "" : purchase.getOrderId(),
                        purchase == null ? "" : purchase.getSkus().get(0), "1");
                PaySdk.getInstance().sendPayCallBack(200, debugMessage);
        }
        // Runs for every non-null result after the switch, success included, so PaySdk always gets
        // the raw result and list.
        PaySdk.getInstance().onPayFinished(billingResult, purchases);
    }

    /**
     * 处理 Google Play 查询 SkuDetails 的响应
     * getResponseCode() = 0 表示 商品信息查询完毕
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        PayLogger.debug(TAG, "onSkuDetailsResponse");
        if (billingResult == null) {
            PayLogger.warn(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Handles both types in one list: it clears subsSkus, re-adds only SUBS-typed entries,
        // checks the total against requestedSkus and reports "inapp" to PaySdk.
        switch (responseCode) {
            case BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingResponseCode.DEVELOPER_ERROR:
            case BillingResponseCode.ERROR:
                PayLogger.error(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            case BillingResponseCode.OK:
                PayLogger.debug(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                subsSkus.clear();
                int expectedSkuDetailsCount = requestedSkus.size();
                if (list == null) {
                    // putAll with an empty map adds nothing, so details from earlier responses
                    // stay in skuDetailsMap.
                    skuDetailsMap.putAll(Collections.<String, SkuDetails>emptyMap());
                    PayLogger.error(TAG, "onSkuDetailsResponse: Expected " + expectedSkuDetailsCount + ", Found null SkuDetails. " +
                            "Check to see if the SKUs you requested are correctly published " +
                            "in the Google Play Console.");
                } else {
                    // Details are collected in a local map first and merged with one putAll; a SKU
                    // listed twice counts once.
                    Map<String, SkuDetails> newSkuDetailsMap = new HashMap<String, SkuDetails>();
                    for (SkuDetails skuDetails : list) {
                        newSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                        PayLogger.debug(TAG, "onSkuDetailsResponse 所有计费点：sku = " + skuDetails.getSku());
                        //保存所有订阅的skuDetails。
                        if (BillingClient.SkuType.SUBS.equals(skuDetails.getType())) {
                            subsSkus.add(skuDetails.getSku());
                        }
                    }
                    skuDetailsMap.putAll(newSkuDetailsMap);
                    int listSize = newSkuDetailsMap.size();
                    PayLogger.debug(TAG, "onSkuDetailsResponse: subsList = " + subsSkus.toString());
                    // Compares distinct SKUs found with the number requested; for example, 5
                    // requested and 3 returned logs "Expected 5, Found 3".
                    if (listSize == expectedSkuDetailsCount) {
                        PayLogger.debug(TAG, "onSkuDetailsResponse: Found " + listSize + " SkuDetails");
                    } else {
                        PayLogger.error(TAG, "onSkuDetailsResponse: Expected " + expectedSkuDetailsCount
                                + ", Found " + listSize + " SkuDetails. " + "Check to see if the " +
                                "SKUs you requested are correctly published in the Google Play Console.");
                    }
                }
                break;
            case BillingResponseCode.USER_CANCELED:
                PayLogger.debug(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
            default:
                PayLogger.warn(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
        }
        // The type reported to PaySdk is "inapp" whatever SKU types the list held.
        PaySdk.getInstance().onSkuDetailsResponse(billingResult,"inapp");
    }

    /*订阅商品的查询回调*/
    public SkuDetailsResponseListener subsDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            PayLogger.debug(TAG, "onSkuDetailsResponse 查询订阅商品详情返回");
            if (billingResult == null) {
                PayLogger.warn(TAG, "onSkuDetailsResponse: null BillingResult");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            switch (responseCode) {
                case BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingResponseCode.DEVELOPER_ERROR:
                case BillingResponseCode.ERROR:
                    PayLogger.error(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                case BillingResponseCode.OK:
                    PayLogger.debug(TAG, "onSkuDetailsResponse" + "     responseCode: " + responseCode + "  debugMessage:" + debugMessage);
                    // subsSkus is rebuilt from this response alone. Every returned SKU is added
                    // without a type check because this query asked for SUBS only.
                    subsSkus.clear();
                    // Used only in the null-list log here; the found count is not compared against
                    // it.
                    int expectedSkuDetailsCount = requestedSkus.size();
                    if (list == null) {
                        skuDetailsMap.putAll(Collections.<String, SkuDetails>emptyMap());
                        PayLogger.error(TAG, "onSkuDetailsResponse: Expected " + expectedSkuDetailsCount + ", Found null SkuDetails. " +
                                "Check to see if the SKUs you requested are correctly published " +
                                "in the Google Play Console.");
                    } else {
                        Map<String, SkuDetails> newSkuDetailsMap = new HashMap<String, SkuDetails>();
                        for (SkuDetails skuDetails : list) {
                            newSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            subsSkus.add(skuDetails.getSku());
                            PayLogger.debug(TAG, "onSkuDetailsResponse subs sku " + skuDetails.getSku());
                        }
                        // Merged rather than replaced, so entries stored by the in-app listener
                        // stay in the map.
                        skuDetailsMap.putAll(newSkuDetailsMap);
                        int listSize = newSkuDetailsMap.size();
                        PayLogger.debug(TAG, "onSkuDetailsResponse: subsList = " + subsSkus.toString());
                        PayLogger.debug(TAG, "onSkuDetailsResponse: Found " + listSize + " SkuDetails");
                    }
                    break;
                case BillingResponseCode.USER_CANCELED:
                    PayLogger.debug(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                default:
                    PayLogger.warn(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
            }
            // Reports "subs" to PaySdk after the switch, whichever response code arrived.
            PaySdk.getInstance().onSkuDetailsResponse(billingResult,"subs");
        }
    };

    //普通商品的查询回调
    public SkuDetailsResponseListener inAppDetailsListener = new SkuDetailsResponseListener() {
        @Override
        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
            PayLogger.debug(TAG, "onSkuDetailsResponse 查询普通商品详情返回");
            if (billingResult == null) {
                PayLogger.warn(TAG, "onSkuDetailsResponse: null BillingResult");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            switch (responseCode) {
                case BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingResponseCode.DEVELOPER_ERROR:
                case BillingResponseCode.ERROR:
                    PayLogger.error(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                case BillingResponseCode.OK:
                    PayLogger.debug(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    // Unlike the subscription listener, this one leaves subsSkus untouched, so the
                    // order in which the two responses arrive does not change it.
                    if (list == null) {
                        skuDetailsMap.putAll(Collections.<String, SkuDetails>emptyMap());
                        PayLogger.error(TAG, "onSkuDetailsResponse: Found null SkuDetails. " +
                                "Check to see if the SKUs you requested are correctly published " +
                                "in the Google Play Console.");
                    } else {
                        Map<String, SkuDetails> newSkuDetailsMap = new HashMap<String, SkuDetails>();
                        for (SkuDetails skuDetails : list) {
                            newSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            PayLogger.debug(TAG, "onSkuDetailsResponse inapp sku " + skuDetails.getSku());
                        }
                        // Both listeners write disjoint SKUs into the same ConcurrentHashMap, so
                        // responses arriving together keep each other's keys.
                        skuDetailsMap.putAll(newSkuDetailsMap);
                        int listSize = newSkuDetailsMap.size();
                        PayLogger.debug(TAG, "onSkuDetailsResponse: Found " + listSize + " SkuDetails");
                    }
                    break;
                case BillingResponseCode.USER_CANCELED:
                    PayLogger.debug(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                default:
                    PayLogger.warn(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
            }
            // Always reports "inapp" to PaySdk, including for error responses.
            PaySdk.getInstance().onSkuDetailsResponse(billingResult,"inapp");
        }
    };
}

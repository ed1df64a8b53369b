/*
 * Keeps one lazily built PaySdk that holds the activity, application context and receiver name set
 * by init, and turns billing answers into JSON payloads for Unity. Each answer method picks the
 * payload's names and values. sendMessage builds the JSON in that order, logs it and forwards it
 * with UnityPlayer.UnitySendMessage. Until init has set a non-empty receiver name, answers are
 * only logged. consumeFinished also updates BillingLifecycle's purchaseList before it reports.
 */
package com.telvevio.gppay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.telvevio.gppay.billing.BillingLifecycle;
import com.telvevio.gppay.billing.PurchaseUtils;
import com.telvevio.gppay.log.PayLogger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Glue between BillingLifecycle and the Unity game: Unity starts it with init, and each billing
 * result goes to the receiver GameObject as one message named after the callback.
 */
public class PaySdk {
    private static final String TAG = "gp_pay_PaySdk";
    /**
     * Volatile, so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile PaySdk instance = null;
    /**
     * Weak, so this long-lived instance does not keep a finished activity alive; getRef then
     * returns null.
     */
    private WeakReference<Activity> mActRef;
    /**
     * The application context, not the activity, so it outlives the activity that called init.
     */
    private Context mContext;
    /**
     * The name of the Unity GameObject that gets every message; while it is null or empty,
     * sendMessage only logs.
     */
    private String mGameObjNameOfMsgReceiver;
    /**
     * The SKU types whose details have answered since BillingLifecycle.querySkuDetails cleared it.
     */
    public Set<String> mSkuTypeHasReq = ConcurrentHashMap.newKeySet();

    public static PaySdk getInstance() {
        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two racing threads from each building one.
        if (instance == null) {
            synchronized (PaySdk.class) {
                if (instance == null) {
                    instance = new PaySdk();
                }
            }
        }
        return instance;
    }

    /**
     * Called by Unity. The activity is held weakly; the SKU ids are queried once billing connects.
     */
    public static void init(Activity activity, String gameObjNameOfMsgReceiver, ArrayList<String> skus) {
        PayLogger.info(TAG, "init  gameObjNameOfMsgReceiver:" + gameObjNameOfMsgReceiver + "  skus:" + skus);
        PaySdk paySdk = getInstance();
        paySdk.mActRef = new WeakReference<>(activity);
        paySdk.mContext = activity.getApplicationContext();
        paySdk.mGameObjNameOfMsgReceiver = gameObjNameOfMsgReceiver;
        // This runs after the receiver name is set, so any answer that initialize causes through
        // sendMessage already has a target.
        BillingLifecycle.getInstance(paySdk.mContext).initialize(skus);
    }

    public Activity getRef() {
        // Null before init has run.
        if (mActRef == null) return null;
        return mActRef.get();
    }

    public Context getContext() {
        return mContext;
    }

    //reconnect; the SKU ids asked for before stay in BillingLifecycle
    public void restartIabHelper() {
        BillingLifecycle.getInstance(getContext()).initialize(new ArrayList<String>());
    }

    public void onInitFinished(BillingResult billingResult) {
        sendMessage("onInitFinished", "code", billingResult.getResponseCode(), "msg", billingResult.getDebugMessage());
    }

    public void onSkuDetailsResponse(BillingResult billingResult, String skuType) {
        // Sent once, when the second of the two types answers.
        if (mSkuTypeHasReq.add(skuType) && mSkuTypeHasReq.contains(BillingClient.SkuType.SUBS)
                && mSkuTypeHasReq.contains(BillingClient.SkuType.INAPP)) {
            sendMessage("onSkuDetailsResponse", "code", billingResult.getResponseCode());
        }
    }

    public void onQueryFinished(String skuType, List<Purchase> purchases) {
        sendMessage("onQueryFinished", "skuType", skuType, "purchases", originalJsons(purchases));
    }

    public void onPayFinished(BillingResult billingResult, List<Purchase> purchases) {
        sendMessage("onPayFinished", "code", billingResult.getResponseCode(), "purchases", originalJsons(purchases));
    }

    public void consumeFinished(BillingResult billingResult, String purchaseToken) {
        // Only an OK consume drops the purchase with that token from BillingLifecycle's
        // purchaseList; Unity is told the code either way.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            PurchaseUtils.removePurchaseByToken(BillingLifecycle.getInstance(getContext()).purchaseList, purchaseToken);
        }
        sendMessage("consumeFinished", "code", billingResult.getResponseCode(), "purchaseToken", purchaseToken);
    }

    public void sendPayCallBack(int code, String msg) {
        sendMessage("onPayCallBack", "code", code, "msg", msg);
    }

    public void reportCallBack(int type, int status, String orderId, String sku, String result) {
        sendMessage("onReportCallBack", "type", type, "status", status, "orderId", orderId, "sku", sku, "result", result);
    }

    /**
     * A null list gives an empty one, which reaches Unity as "purchases":[]. Each purchase goes as
     * its original JSON text, a quoted string inside the array.
     */
    private static List<String> originalJsons(List<Purchase> purchases) {
        List<String> jsons = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                jsons.add(purchase.getOriginalJson());
            }
        }
        return jsons;
    }

    /**
     * Sends one JSON object of the given names and values, and only when a receiver is set.
     */
    private void sendMessage(String method, Object... namesAndValues) {
        // LinkedHashMap keeps the names in the order passed, so payloads read like
        // {"code":0,"msg":""}.
        Map<String, Object> values = new LinkedHashMap<>();
        // Arguments are name and value pairs; an odd count makes namesAndValues[i + 1] run past
        // the end and throw.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        // Logged before the receiver check, so the log shows the message even when Unity gets
        // nothing.
        PayLogger.debug(TAG, method + " " + values);
        if (!TextUtils.isEmpty(mGameObjNameOfMsgReceiver)) {
            // Unity calls the method of that name on the GameObject, with the JSON text as its one
            // string argument.
            UnityPlayer.UnitySendMessage(mGameObjNameOfMsgReceiver, method, new JSONObject(values).toString());
        }
    }
}

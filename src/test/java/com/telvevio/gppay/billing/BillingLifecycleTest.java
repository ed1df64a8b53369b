/*
 * Each test starts from a connected BillingLifecycle. The @Before method publishes vip_month as a
 * subscription and coins_100 as an in-app product, builds an activity, runs PaySdk.init with
 * receiver "Pay" and idles the main looper so every posted billing answer has arrived. Tests then
 * call BillingLifecycle directly or feed onPurchasesUpdated made-up results. They compare the
 * "method payload" strings from sent(), or check purchaseList, toasts and log lines. The expected
 * payloads show how each tested response code is translated for Unity.
 */
package com.telvevio.gppay.billing;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.telvevio.gppay.PaySdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Billing as Unity drives it: PaySdk.init, then BillingLifecycle's own methods, against the
 * billing stand-in with one subscription and one in-app product published.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingLifecycleTest {
    private Activity activity;
    private BillingLifecycle billing;

    @Before
    public void start() throws Exception {
        // Published before init so the detail queries find both products. The published map is
        // static, so doing this in every test only overwrites the same two entries.
        BillingClient.publishProduct(new SkuDetails("{\"productId\":\"vip_month\",\"type\":\"subs\"}"));
        BillingClient.publishProduct(new SkuDetails("{\"productId\":\"coins_100\",\"type\":\"inapp\"}"));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Cleared after the activity is built and before init, so sent() starts with init's own
        // messages.
        UnityPlayer.messages.clear();
        PaySdk.init(activity, "Pay", new ArrayList<>(Arrays.asList("vip_month", "coins_100")));
        idle();
        // init was given the application context; the tests rely on getInstance returning that
        // same instance for the activity.
        billing = BillingLifecycle.getInstance(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drops the receiver name and joins method and payload, e.g. "onSkuDetailsResponse
     * {"code":0}".
     */
    private static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            sent.add(message[1] + " " + message[2]);
        }
        return sent;
    }

    /**
     * The debug message "dbg" shows where it is passed on to Unity.
     */
    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage("dbg").build();
    }

    /**
     * The orderId "GPA.1" and the SKU are what the report message picks out, as the
     * ITEM_ALREADY_OWNED case shows.
     */
    private static Purchase purchase(String sku, String token) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productIds\":[\"" + sku + "\"],\"purchaseToken\":\"" + token + "\"}", "sig");
    }

    @Test
    public void init_connectsAndQueriesDetailsAndOwnedPurchases() {
        assertTrue(billing.isReady2());
        // Only vip_month has type subs, so it alone lands in subsSkus.
        assertEquals(Collections.singletonList("vip_month"), billing.subsSkus);
        assertTrue(billing.isSubscription("vip_month"));
        assertFalse(billing.isSubscription("coins_100"));
        assertEquals("inapp", billing.getSkuDetails("coins_100").getType());
        // One onSkuDetailsResponse covers both types. Owned purchases are then queried for subs
        // before inapp, and both lists are empty.
        assertEquals(Arrays.asList(
                "onInitFinished {\"code\":0,\"msg\":\"\"}",
                "onSkuDetailsResponse {\"code\":0}",
                "onQueryFinished {\"skuType\":\"subs\",\"purchases\":[]}",
                "onQueryFinished {\"skuType\":\"inapp\",\"purchases\":[]}"), sent());
    }

    @Test
    public void launchBillingFlow_endsCancelledUnpaid() {
        UnityPlayer.messages.clear();
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(billing.getSkuDetails("coins_100")).build();
        // The returned int is only the start code; the outcome, a user cancel with no purchases,
        // arrives only after idling.
        assertEquals(BillingResponseCode.OK, billing.launchBillingFlow(activity, params));
        idle();
        // The cancel reaches Unity three ways: a type 2 report, onPayCallBack with code 204, and
        // onPayFinished with the raw code 1.
        assertEquals(Arrays.asList(
                "onReportCallBack {\"type\":2,\"status\":2,\"orderId\":\"\",\"sku\":\"\",\"result\":\"2\"}",
                "onPayCallBack {\"code\":204,\"msg\":\"\"}",
                "onPayFinished {\"code\":1,\"purchases\":[]}"), sent());
    }

    @Test
    public void onPurchasesUpdated_okStoresPurchase_failuresReportToUnity() throws Exception {
        Purchase bought = purchase("coins_100", "tok_ok");
        // An OK result keeps the purchase in both purchaseList and purchaseLog.
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(bought));
        assertTrue(billing.purchaseList.contains(bought));
        assertTrue(billing.purchaseLog.contains(bought));

        UnityPlayer.messages.clear();
        billing.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), Collections.singletonList(bought));
        // ITEM_ALREADY_OWNED (7) gives onPayCallBack 102 with the purchase's original JSON as msg.
        // Then comes a type 3 report with its orderId and SKU, whose result ends in the code 7.
        assertEquals("onPayCallBack {\"code\":102,\"msg\":" + JSONObject.quote(bought.getOriginalJson()) + "}", sent().get(0));
        assertEquals("onReportCallBack {\"type\":3,\"status\":2,\"orderId\":\"GPA.1\",\"sku\":\"coins_100\",\"result\":\"6,result=7\"}", sent().get(1));

        UnityPlayer.messages.clear();
        // ERROR (6) with a null list: onPayCallBack 200 carries the debug message, and
        // onPayFinished passes the raw code 6 with an empty array.
        billing.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
        assertEquals(Arrays.asList(
                "onReportCallBack {\"type\":2,\"status\":2,\"orderId\":\"\",\"sku\":\"\",\"result\":\"1\"}",
                "onPayCallBack {\"code\":200,\"msg\":\"dbg\"}",
                "onPayFinished {\"code\":6,\"purchases\":[]}"), sent());
    }

    @Test
    public void onPurchasesUpdated_developerError_asksForNewerPlayStoreOnlyWhenOld() {
        UnityPlayer.messages.clear();
        billing.onPurchasesUpdated(result(BillingResponseCode.DEVELOPER_ERROR), null);
        // The second message's msg starts with the debug text and "    other msg:". With no
        // com.android.vending package installed, no toast is shown.
        assertTrue(sent().get(1).startsWith("onPayCallBack {\"code\":200,\"msg\":\"dbg    other msg:"));
        assertNull(ShadowToast.getTextOfLatestToast());

        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        playStore.versionCode = 82051399;
        playStore.applicationInfo = new ApplicationInfo();
        playStore.applicationInfo.packageName = playStore.packageName;
        // Once that package is installed with versionCode 82051399, the same error shows the
        // version_need toast.
        shadowOf(activity.getPackageManager()).installPackage(playStore);
        billing.onPurchasesUpdated(result(BillingResponseCode.DEVELOPER_ERROR), null);
        assertEquals(activity.getString(telvevio.gppay.R.string.version_need), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void consume_reportsToUnity_okRemovesPurchase() throws Exception {
        UnityPlayer.messages.clear();
        // This consume answers ITEM_NOT_OWNED (8), which is passed on with the token.
        billing.consumePurchase("tok_not_owned");
        idle();
        assertEquals(Collections.singletonList("consumeFinished {\"code\":8,\"purchaseToken\":\"tok_not_owned\"}"), sent());

        Purchase bought = purchase("coins_100", "tok_consumed");
        billing.purchaseList.add(bought);
        // The consume above never returns OK, so consumeFinished's OK branch is called directly to
        // check the removal by token.
        PaySdk.getInstance().consumeFinished(result(BillingResponseCode.OK), "tok_consumed");
        assertFalse(billing.purchaseList.contains(bought));
    }

    @Test
    public void acknowledgePurchase_logsAnswer() {
        // The answer shows only in the log under gp_pay_BillingLifecycle, as the code 8 followed
        // by a space.
        billing.acknowledgePurchase("tok_ack");
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("gp_pay_BillingLifecycle");
        assertEquals("acknowledgePurchase: 8 ", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void destroyEndsConnection_disconnectReconnects() {
        // destroy leaves the client not ready; the disconnect callback starts a new connection,
        // which is ready again once the looper has idled.
        billing.destroy();
        assertFalse(billing.isReady2());
        billing.onBillingServiceDisconnected();
        idle();
        assertTrue(billing.isReady2());
    }
}

package com.telvevio;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.telvevio.ad.AdUtils;
import com.telvevio.ad.IronsourceAdUtils;
import com.telvevio.gppay.PaySdk;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does Unity's part under Robolectric, on the Unity and billing stand-ins, and no more.
 * Every message Unity receives is printed by the UnityPlayer stand-in.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        AdUtils.init(activity);
        AdUtils.registeredNetWorkChangeReceiver(activity, "AdManager");
        IronsourceAdUtils.registerIronsourceLogListener(activity, "AdManager");
        TelvevioTestUtil.showAdTestUI(activity, "AdManager", "demo_app_key");

        // The Play Console's part: one subscription and one in-app product are published.
        BillingClient.publishProduct(new SkuDetails("{\"productId\":\"vip_month\",\"type\":\"subs\"}"));
        BillingClient.publishProduct(new SkuDetails("{\"productId\":\"coins_100\",\"type\":\"inapp\"}"));
        PaySdk.init(activity, "PayManager", new ArrayList<>(Arrays.asList("vip_month", "coins_100")));

        // Billing answers are posted to the main looper. Without idle, none of them runs and
        // nothing reaches Unity.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

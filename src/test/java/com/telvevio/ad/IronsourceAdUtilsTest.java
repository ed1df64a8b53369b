/*
 * Tests IronsourceAdUtils. A registered log listener turns some IronSource SDK log lines into
 * onIronsourceLogger messages for the given receiver. getLastResponse reads a string stored in
 * shared preferences.
 */
package com.telvevio.ad;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceLogger.IronSourceTag;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class IronsourceAdUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void sdkLogLines_becomeOnIronsourceLoggerMessages() {
        IronsourceAdUtils.registerIronsourceLogListener(activity, "IS");
        IronSource.log(IronSourceTag.ADAPTER_CALLBACK, "Net: onInterstitialAdClosed()", 1);
        IronSource.log(IronSourceTag.ADAPTER_API, "loadInterstitial()", 1);
        // Payload examples: tag ADAPTER_CALLBACK with "Net: onInterstitialAdClosed()" gives
        // "ADAPTER_CALLBACK_Net_onInterstitialAdClosed", and ADAPTER_API with "loadInterstitial()"
        // gives "ADAPTER_API__loadInterstitial".
        assertEquals(2, UnityPlayer.messages.size());
        assertArrayEquals(new String[]{"IS", "onIronsourceLogger", "ADAPTER_CALLBACK_Net_onInterstitialAdClosed"}, UnityPlayer.messages.get(0));
        assertArrayEquals(new String[]{"IS", "onIronsourceLogger", "ADAPTER_API__loadInterstitial"}, UnityPlayer.messages.get(1));
    }

    @Test
    public void unmatchedLinesAndOtherTags_sendNothing() {
        IronsourceAdUtils.registerIronsourceLogListener(activity, "IS");
        // None of these match: a callback line without "()", an API call other than
        // loadInterstitial, and a matching line under the NETWORK tag.
        IronSource.log(IronSourceTag.ADAPTER_CALLBACK, "Net: onInterstitialAdReady", 1);
        IronSource.log(IronSourceTag.ADAPTER_API, "showInterstitial()", 1);
        IronSource.log(IronSourceTag.NETWORK, "Net: onInterstitialAdClosed()", 1);
        assertEquals(0, UnityPlayer.messages.size());
    }

    @Test
    public void getLastResponse_readsStoredAnswerOrEmpty() {
        // With no "last_response" in "Mediation_Shared_Preferences", it returns the empty string,
        // not null.
        assertEquals("", IronsourceAdUtils.getLastResponse(activity));
        activity.getSharedPreferences("Mediation_Shared_Preferences", 0).edit().putString("last_response", "{\"ok\":1}").commit();
        assertEquals("{\"ok\":1}", IronsourceAdUtils.getLastResponse(activity));
    }
}

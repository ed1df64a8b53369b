/*
 * Turns selected ironSource SDK log lines into short event strings and forwards them to a named
 * message receiver through UnityPlayer.UnitySendMessage. registerIronsourceLogListener stores a
 * weak activity reference and the receiver name, then installs the listener. The listener reads
 * the name at each log call, so a later registration changes where messages go. getLastResponse
 * reads a stored value from a preferences file on its own and is not used by the listener.
 */
package com.telvevio.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class IronsourceAdUtils {
    private static WeakReference<Activity> mActRef;

    public static Activity getActivityRef() {
        if (mActRef == null) return null;
        return mActRef.get();
    }


    public static void registerIronsourceLogListener(Activity curActivity, String gameObjNameOfMsgReceiver) {
        Log.d("ironsource", "registerIronsourceLogListener  curActivity:" + curActivity + "  gameObjNameOfMsgReceiver:" + gameObjNameOfMsgReceiver);
        // Both guards return before anything is stored. With a null activity or an empty name, any
        // listener installed earlier stays in place with its old receiver.
        if (curActivity == null || TextUtils.isEmpty(gameObjNameOfMsgReceiver)) return;
        mActRef = new WeakReference<>(curActivity);
        mGameObjNameOfMsgReceiver = gameObjNameOfMsgReceiver;

        setIronSourceLogListener();
        Log.d("ironsource", "registerIronsourceLogListener  success");
    }

    private static String mGameObjNameOfMsgReceiver;

    /**
     * 获取上次请求应答数据标记
     */
    public static String getLastResponse(Context context) {
        // Returns "" when nothing has been stored under "last_response".
        SharedPreferences preferences = context.getSharedPreferences("Mediation_Shared_Preferences", Context.MODE_PRIVATE);
        return preferences.getString("last_response", "");
    }

    /**
     * 注册IronSourceLogListener监听器
     */
    public static void setIronSourceLogListener() {
        IronSource.setLogListener(new LogListener() {
            @Override
            public void onLog(IronSourceLogger.IronSourceTag tag, String message, int logLevel) {

                if (TextUtils.isEmpty(message)) return;

                String method = "";
                String adNetworkName = "";
                boolean contain = false;

                // Adapter callbacks are matched by substring in the order written, and the first
                // match wins. The initial method value is replaced on a match or discarded, since
                // a message with no match sets contain back to false. Five interstitial names must
                // include "()" to match, while the rewarded names and the two interstitial failure
                // names also match as part of longer text.
                if (IronSourceLogger.IronSourceTag.ADAPTER_CALLBACK.equals(tag)) {
                    method = "onRewardedVideoAdOpened";
                    contain = true;
                    if (message.contains("onRewardedVideoAdOpened")) {
                        method = "onRewardedVideoAdOpened";
                    } else if (message.contains("onRewardedVideoAdClosed")) {
                        method = "onRewardedVideoAdClosed";
                    } else if (message.contains("onRewardedVideoAvailabilityChanged")) {
                        method = "onRewardedVideoAvailabilityChanged";
                    } else if (message.contains("onRewardedVideoAdStarted")) {
                        method = "onRewardedVideoAdStarted";
                    } else if (message.contains("onRewardedVideoAdEnded")) {
                        method = "onRewardedVideoAdEnded";
                    } else if (message.contains("onRewardedVideoAdRewarded")) {
                        method = "onRewardedVideoAdRewarded";
                    } else if (message.contains("onRewardedVideoAdShowFailed")) {
                        method = "onRewardedVideoAdShowFailed";
                    } else if (message.contains("onRewardedVideoAdClicked")) {
                        method = "onRewardedVideoAdClicked";
                    } else if (message.contains("onInterstitialAdReady()")) {
                        method = "onInterstitialAdReady";
                    } else if (message.contains("onInterstitialAdLoadFailed")) {
                        method = "onInterstitialAdLoadFailed";
                    } else if (message.contains("onInterstitialAdOpened()")) {
                        method = "onInterstitialAdOpened";
                    } else if (message.contains("onInterstitialAdClosed()")) {
                        method = "onInterstitialAdClosed";
                    } else if (message.contains("onInterstitialAdShowSucceeded()")) {
                        method = "onInterstitialAdShowSucceeded";
                    } else if (message.contains("onInterstitialAdShowFailed")) {
                        method = "onInterstitialAdShowFailed";
                    } else if (message.contains("onInterstitialAdClicked()")) {
                        method = "onInterstitialAdClicked";
                    } else {
                        contain = false;
                    }

                    if (contain) {
                        // The network name is the text before the first colon. For example, the
                        // message "Net: onInterstitialAdClosed()" gives adNetworkName "Net" and,
                        // below, msg "ADAPTER_CALLBACK_Net_onInterstitialAdClosed" if the tag
                        // prints as its constant name.
                        adNetworkName = message.substring(0, message.indexOf(":"));
                    }
                } else if (IronSourceLogger.IronSourceTag.ADAPTER_API.equals(tag)) {
                    if (message.contains("loadInterstitial()")) {
                        method = "loadInterstitial";
                        contain = true;
                    } else if (message.contains("fetchRewardedVideo()")) {
                        method = "fetchRewardedVideo";
                        contain = true;
                    }

                }

                // Any tag other than the two handled ones leaves contain false, so nothing is
                // logged or sent.
                if (contain) {
                    String msg = tag + "_" + adNetworkName + "_" + method;

                    Log.i("ironSource_log_filter", "ironSourceSDK " + "paramIronSourceTag: " + tag + "   paramString: " + message + "   paramInt: " + logLevel + "  providerName: " + adNetworkName + "   msg:" + msg);
                    // Sends nothing if no receiver name has been stored, which is the case when
                    // setIronSourceLogListener is called directly without
                    // registerIronsourceLogListener.
                    if (!TextUtils.isEmpty(mGameObjNameOfMsgReceiver)) {
                        UnityPlayer.UnitySendMessage(mGameObjNameOfMsgReceiver, "onIronsourceLogger", msg);
                    }

                }

            }
        });
    }

}

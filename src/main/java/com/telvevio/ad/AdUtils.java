/*
 * Keeps a weak reference to an activity and manages one connectivity broadcast receiver. That
 * receiver tells a message receiver, via UnityPlayer.UnitySendMessage, when a network is active
 * again. registeredNetWorkChangeReceiver stores the receiver name, resets isFirstNet and
 * registers; the receiver skips the first broadcast after that and sends onNetWorkAviable for
 * later ones that find an active network. unregisteredNetWorkChangeReceiver clears the receiver so
 * a new registration can happen.
 */
package com.telvevio.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class AdUtils {
    private static WeakReference<Activity> mActRef;

    public static void init(Activity activity) {
        mActRef = new WeakReference<>(activity);
    }


    public static Activity getActivityRef() {
        // Returns null both before init and after the activity has been garbage collected.
        if (mActRef == null) return null;
        return mActRef.get();
    }

    public static void registeredNetWorkChangeReceiver(Activity curActivity, String gameObjNameOfMsgReceiver) {
        // Only one receiver exists at a time. A second call is ignored, including its receiver
        // name, until unregisteredNetWorkChangeReceiver clears the field.
        if (mNetWorkChangeReceiver != null || curActivity == null) return;

        mGameObjNameOfMsgReceiver = gameObjNameOfMsgReceiver;
        isFirstNet = true;
        mNetWorkChangeReceiver = new NetWorkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        curActivity.registerReceiver(mNetWorkChangeReceiver, filter);
        Log.d("networkChange", "registeredNetWorkChangeReceiver");
    }

    public static void unregisteredNetWorkChangeReceiver(Activity curActivity) {
        if (mNetWorkChangeReceiver == null || curActivity == null) return;
        try {
            curActivity.unregisterReceiver(mNetWorkChangeReceiver);
            // Cleared only after unregisterReceiver returns. If it throws, the field keeps its
            // value and later register calls still return early.
            mNetWorkChangeReceiver = null;
            Log.d("networkChange", "unregisteredNetWorkChangeReceiver");
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    private static  String mGameObjNameOfMsgReceiver;
    //网络状态变化广播接收器
    private static NetWorkChangeReceiver mNetWorkChangeReceiver;

    //网络状态是否为First
    private static boolean isFirstNet = true;

    public static class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d("networkChange", "NetWorkChangeReceiver");

                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // After registration the first broadcast only clears isFirstNet, even when a
                // network is up. A later broadcast with an active network sends the message, while
                // one with no active network sends nothing.
                if (networkInfo != null && !isFirstNet) {
                    Log.d("networkChange", "network work again");
                    if (!TextUtils.isEmpty(mGameObjNameOfMsgReceiver)) {
                        UnityPlayer.UnitySendMessage(mGameObjNameOfMsgReceiver, "onNetWorkAviable", "");
                    }
                }
                isFirstNet = false;
            } catch (Exception exception) {
                exception.printStackTrace();
            }

        }

    }
}

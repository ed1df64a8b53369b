/*
 * Builds an on-screen ad test panel over the current activity and relays its button presses to a
 * message receiver through UnityPlayer.UnitySendMessage, passing the entered ids as arguments.
 * showAdTestUI stores the activity and receiver name, then on the UI thread inflates the layout
 * and calls initView, which fills the text fields and wires the buttons. All state lives in static
 * fields, so one panel's values are shared by the whole process. The static load-result callbacks
 * post to the UI thread of the stored activity and only relabel the show buttons, so showAdTestUI
 * must run before any of them.
 */
package com.telvevio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.telvevio.libadtestforunity.R;
import com.unity3d.player.UnityPlayer;

public class TelvevioTestUtil {

    /**
     * Ad unit ids are kept only in memory. The set button fills them, and the panel shows them
     * again when it is rebuilt in the same process. Unlike the app id they are never written to
     * preferences, so they start empty after a restart.
     */
    private static String mInterstitialAdUnitId = "";
    private static String mRewardedVideoAdUnitId = "";
    private static String mBannerAdUnitId = "";
    private static Activity unityActivity;

    public static void showAdTestUI(Activity activity, String msgReceiverName, String appId) {
        // The parameter shadows the field, hence the class prefix. The value set here is what the
        // panel shows unless a non-empty saved id replaces it in initView.
        TelvevioTestUtil.appId = appId;
        unityActivity = activity;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "startAdTestActivity 1  activity:" + activity + "   msgReceiverName:" + msgReceiverName);
                // The same file holds the app id saved by the set button and read back in initView.
                mSp = activity.getSharedPreferences("save_ad_set", Context.MODE_PRIVATE);
                mMsgReceiverName = msgReceiverName;
                //将布局铺在当前界面之上
                View contentView = activity.getLayoutInflater().inflate(R.layout.activity_main, null);
                ((FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).addView(contentView);
                // Runs after the panel is attached, so the lookups in initView find views inside
                // the inflated layout. The line above expects the first child of the content view
                // to be a FrameLayout and throws ClassCastException otherwise.
                initView(contentView);
            }
        });
    }


    private static Button btnShowMediationTestSuite;
    private static Button btnSetAdid;
    private static Button btnInterstitialAd;
    private static Button btnVideoAd;
    private static Button btnRequestInterstitialAd;
    private static Button btnRequestVideoAd;
    private static ViewGroup mBannerAdContainer;
    private static EditText et_set_iron_app_id;
    private static EditText et_set_iron_interstitial_ad_unit_id;
    private static EditText et_set_iron_rw_ad_unit_id;
    private static EditText et_set_iron_banner_ad_unit_id;

    private static String mMsgReceiverName;
    private static String KEY_APP_ID = "key_app_id";
    private static String appId = "YOUR_IRONSOURCE_APP_KEY";

    private static void initView(View contentView) {
        String saveAppId = mSp.getString(KEY_APP_ID, "");
        btnShowMediationTestSuite = contentView.findViewById(R.id.show_mediation_test_suite);
        btnShowMediationTestSuite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "ShowMediationTestSuite", "");
            }
        });


        // A saved id wins over the one passed to showAdTestUI. With "A" passed and "B" saved,
        // appId becomes "B" and the field shows "B". With nothing saved, "A" stays.
        if (!TextUtils.isEmpty(saveAppId)) {
            appId = saveAppId;
        }

        et_set_iron_app_id = contentView.findViewById(R.id.et_set_iron_app_id);
        et_set_iron_app_id.setText(appId);


        et_set_iron_interstitial_ad_unit_id = contentView.findViewById(R.id.et_set_iron_interstitial_ad_unit_id);
        et_set_iron_interstitial_ad_unit_id.setText(mInterstitialAdUnitId);

        et_set_iron_rw_ad_unit_id = contentView.findViewById(R.id.et_set_iron_rw_ad_unit_id);
        et_set_iron_rw_ad_unit_id.setText(mRewardedVideoAdUnitId);

        et_set_iron_banner_ad_unit_id = contentView.findViewById(R.id.et_set_iron_banner_ad_unit_id);
        et_set_iron_banner_ad_unit_id.setText(mBannerAdUnitId);


        mBannerAdContainer = contentView.findViewById(R.id.ironView);
        btnSetAdid = contentView.findViewById(R.id.set_ad_id);
        btnSetAdid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "adtestsdk goto init");

                // All four fields are read at press time. Edits made without pressing this button
                // are not seen by the show and request buttons, which send the stored static
                // values.
                appId = et_set_iron_app_id.getText().toString();
                mInterstitialAdUnitId = et_set_iron_interstitial_ad_unit_id.getText().toString();
                mRewardedVideoAdUnitId = et_set_iron_rw_ad_unit_id.getText().toString();
                mBannerAdUnitId = et_set_iron_banner_ad_unit_id.getText().toString();

                // Only the app id is persisted. apply writes asynchronously, and initView reads
                // the value back the next time the panel is built.
                mSp.edit().putString(KEY_APP_ID, TelvevioTestUtil.appId).apply();

                // The message carries only the app id. The catch logs any exception from the send
                // and leaves the values stored above unchanged.
                try {
                    UnityPlayer.UnitySendMessage(mMsgReceiverName, "InitAdSDK", TelvevioTestUtil.appId);

                    Log.d("is-test-log", "do InitAdSDK-----ok");
                } catch (Exception exception) {

                    Log.d("is-test-log", "do InitAdSDK-----Exception = " + exception.getMessage());
                }
            }
        });

        btnInterstitialAd = contentView.findViewById(R.id.interstitial_ad);
        btnInterstitialAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the id last stored by the set button, which is empty if that button was
                // never pressed.
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "ShowInterstitialAd", mInterstitialAdUnitId);
            }
        });

        btnVideoAd = contentView.findViewById(R.id.reward_video_ad);
        btnVideoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "ShowRewardVideoAd", mRewardedVideoAdUnitId);
            }
        });


        btnRequestInterstitialAd = contentView.findViewById(R.id.request_interstitial_ad);
        btnRequestInterstitialAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "RequestInterstitialAd", mInterstitialAdUnitId);
                // The label stays on loading until onInterstitialAdLoaded or
                // onInterstitialAdFailedToLoad replaces it.
                btnInterstitialAd.setText(R.string.loading_interstitial_ad);
            }
        });


        btnRequestVideoAd = contentView.findViewById(R.id.request_video_ad);
        btnRequestVideoAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnityPlayer.UnitySendMessage(mMsgReceiverName, "RequestRewardVideoAd", mRewardedVideoAdUnitId);
                // The label stays on loading until onVideoAdLoaded or
                // onRewardedVideoAdFailedToLoad replaces it.
                btnVideoAd.setText(R.string.loading_reward_video_ad);
            }
        });

    }


    /**
     * Assigned only inside the UI-thread runnable of showAdTestUI, right before initView reads it.
     */
    private static SharedPreferences mSp;
    private static final String TAG = "is-test-log";

    /**
     * Called from outside Java. Needs showAdTestUI to have run first, since unityActivity is
     * dereferenced without a check. The button check covers a callback arriving before initView
     * has run on the UI thread.
     */
    public static void onInterstitialAdLoaded() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (btnInterstitialAd != null) {
                    btnInterstitialAd.setText(R.string.show_interstitial_ad);
                }
            }
        });
    }

    public static void onInterstitialAdFailedToLoad() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (btnInterstitialAd != null) {
                    btnInterstitialAd.setText(R.string.fail_load_interstitial_ad);
                }
            }
        });
    }

    /**
     * Instance method, unlike the other callbacks; it needs an TelvevioTestUtil object to be called.
     */
    public void onVideoAdLoading() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (btnVideoAd != null) {
                    btnVideoAd.setText(R.string.loading_reward_video_ad);
                }
            }
        });
    }

    public static void onVideoAdLoaded() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (btnVideoAd != null) {
                    btnVideoAd.setText(R.string.show_reward_video_ad);
                }
            }
        });
    }

    public static void onRewardedVideoAdFailedToLoad() {
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (btnVideoAd != null) {
                    btnVideoAd.setText(R.string.fail_load_reward_video_ad);
                }
            }
        });
    }

}

/*
 * Robolectric tests for TelvevioTestUtil's ad test panel on a UnityPlayerActivity. Each test
 * builds a fresh activity, shows the panel with receiver "AdTest", presses buttons or calls the
 * static load callbacks, and checks the labels shown and the last message sent to Unity.
 * UnityPlayer.messages holds each sent message as {receiver, method, payload} and is cleared
 * before every test, so lastMessage sees only the current test. The ids taken by the set button
 * decide what the show and request buttons send later.
 */
package com.telvevio;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvevio.libadtestforunity.R;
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
public class TelvevioTestUtilTest {
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Throws if nothing has been sent yet, since the index becomes -1.
     */
    private String[] lastMessage() {
        return UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
    }

    /**
     * Fills all four id fields, with a fixed banner id, and presses set_ad_id; the show and
     * request tests below need this before the buttons send those ids.
     */
    private void showPanelAndSet(String appId, String interstitialId, String rewardedId) {
        TelvevioTestUtil.showAdTestUI(activity, "AdTest", "passed_app_id");
        ((EditText) activity.findViewById(R.id.et_set_iron_app_id)).setText(appId);
        ((EditText) activity.findViewById(R.id.et_set_iron_interstitial_ad_unit_id)).setText(interstitialId);
        ((EditText) activity.findViewById(R.id.et_set_iron_rw_ad_unit_id)).setText(rewardedId);
        ((EditText) activity.findViewById(R.id.et_set_iron_banner_ad_unit_id)).setText("banner_1");
        click(R.id.set_ad_id);
    }

    @Test
    public void showAdTestUI_laysPanelOverUnityView_savedAppIdWins() {
        TelvevioTestUtil.showAdTestUI(activity, "AdTest", "passed_app_id");
        // The content view's first child is the UnityPlayer, and after showAdTestUI it holds
        // exactly one child.
        FrameLayout unityView = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(UnityPlayer.class, unityView.getClass());
        assertEquals(1, unityView.getChildCount());
        // With nothing saved, the app id field shows the id passed to showAdTestUI.
        assertEquals("passed_app_id", text(R.id.et_set_iron_app_id));

        // commit writes at once, so the saved id is in place before the next activity shows the
        // panel.
        activity.getSharedPreferences("save_ad_set", 0).edit().putString("key_app_id", "saved_app_id").commit();
        // A new activity gives a fresh panel, which shows the saved id even though "passed_app_id"
        // is passed again.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        TelvevioTestUtil.showAdTestUI(activity, "AdTest", "passed_app_id");
        assertEquals("saved_app_id", text(R.id.et_set_iron_app_id));
    }

    @Test
    public void set_savesAppIdAndSendsInitAdSDK() {
        showPanelAndSet("app_1", "inter_1", "rv_1");
        // Pressing set sends InitAdSDK with the app id as payload and stores it under key_app_id
        // for later panels.
        assertArrayEquals(new String[]{"AdTest", "InitAdSDK", "app_1"}, lastMessage());
        assertEquals("app_1", activity.getSharedPreferences("save_ad_set", 0).getString("key_app_id", ""));
    }

    @Test
    public void showButtons_sendIdsOfLastSet() {
        showPanelAndSet("app_1", "inter_2", "rv_2");
        ((EditText) activity.findViewById(R.id.et_set_iron_interstitial_ad_unit_id)).setText("not_set_yet");
        click(R.id.interstitial_ad);
        assertArrayEquals(new String[]{"AdTest", "ShowInterstitialAd", "inter_2"}, lastMessage());
        click(R.id.reward_video_ad);
        assertArrayEquals(new String[]{"AdTest", "ShowRewardVideoAd", "rv_2"}, lastMessage());
    }

    @Test
    public void requestButtons_sendRequestAndShowLoading() {
        showPanelAndSet("app_1", "inter_3", "rv_3");
        click(R.id.request_interstitial_ad);
        assertArrayEquals(new String[]{"AdTest", "RequestInterstitialAd", "inter_3"}, lastMessage());
        // A request also changes the matching show button's label to its loading text.
        assertEquals(activity.getString(R.string.loading_interstitial_ad), text(R.id.interstitial_ad));
        click(R.id.request_video_ad);
        assertArrayEquals(new String[]{"AdTest", "RequestRewardVideoAd", "rv_3"}, lastMessage());
        assertEquals(activity.getString(R.string.loading_reward_video_ad), text(R.id.reward_video_ad));
    }

    @Test
    public void unityLoadCallbacks_setButtonLabels() {
        TelvevioTestUtil.showAdTestUI(activity, "AdTest", "passed_app_id");
        click(R.id.request_interstitial_ad);
        // The static callbacks relabel the panel now shown: loaded gives the show text, and a
        // failure gives the fail text.
        TelvevioTestUtil.onInterstitialAdLoaded();
        assertEquals(activity.getString(R.string.show_interstitial_ad), text(R.id.interstitial_ad));
        TelvevioTestUtil.onInterstitialAdFailedToLoad();
        assertEquals(activity.getString(R.string.fail_load_interstitial_ad), text(R.id.interstitial_ad));

        // onVideoAdLoading is an instance method, yet called on a new TelvevioTestUtil it still
        // relabels the shown panel.
        new TelvevioTestUtil().onVideoAdLoading();
        assertEquals(activity.getString(R.string.loading_reward_video_ad), text(R.id.reward_video_ad));
        TelvevioTestUtil.onVideoAdLoaded();
        assertEquals(activity.getString(R.string.show_reward_video_ad), text(R.id.reward_video_ad));
        TelvevioTestUtil.onRewardedVideoAdFailedToLoad();
        assertEquals(activity.getString(R.string.fail_load_reward_video_ad), text(R.id.reward_video_ad));
    }

    @Test
    public void mediationTestSuiteButton_sendsShowMediationTestSuite() {
        TelvevioTestUtil.showAdTestUI(activity, "AdTest", "passed_app_id");
        click(R.id.show_mediation_test_suite);
        // This button sends an empty payload.
        assertArrayEquals(new String[]{"AdTest", "ShowMediationTestSuite", ""}, lastMessage());
    }
}

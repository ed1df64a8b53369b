/*
 * Checks AdUtils' network change receiver. After init and registration with receiver "Net",
 * connectivity broadcasts are delivered and the test counts what reaches Unity. In the cases
 * shown, the first broadcast after each registration sends nothing, and a broadcast with no active
 * network sends nothing. A later one with a network sends onNetWorkAviable, and nothing is sent
 * after unregistering.
 */
package com.telvevio.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

    private void broadcast() {
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Receivers run on the main looper, so idling it delivers the broadcast before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void networkChangeReceiver_laterBroadcastWithNetworkSendsOnNetWorkAviable_untilUnregistered() {
        UnityPlayer.messages.clear();
        AdUtils.init(activity);
        AdUtils.registeredNetWorkChangeReceiver(AdUtils.getActivityRef(), "Net");
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        broadcast();
        assertEquals(0, UnityPlayer.messages.size());

        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        broadcast();
        assertEquals(0, UnityPlayer.messages.size());

        shadowOf(connectivityManager).setActiveNetworkInfo(activeNetwork);
        broadcast();
        assertEquals(1, UnityPlayer.messages.size());
        assertArrayEquals(new String[]{"Net", "onNetWorkAviable", ""}, UnityPlayer.messages.get(0));

        AdUtils.unregisteredNetWorkChangeReceiver(activity);
        broadcast();
        assertEquals(1, UnityPlayer.messages.size());

        // Registering again is also silent on its first broadcast, as at the start.
        AdUtils.registeredNetWorkChangeReceiver(activity, "Net");
        broadcast();
        assertEquals(1, UnityPlayer.messages.size());
        // Unregisters so the receiver does not outlive the test.
        AdUtils.unregisteredNetWorkChangeReceiver(activity);
    }
}

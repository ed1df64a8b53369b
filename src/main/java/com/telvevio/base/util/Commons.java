/*
 * Shows a short toast of the message, posted through runOnUiThread so it can be called from any
 * thread.
 */
package com.telvevio.base.util;

import android.app.Activity;
import android.widget.Toast;

public class Commons {

    public static void showToast(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

// Stand-in for Unity's activity (Unity is the host program and is not rebuilt): its content view is a
// UnityPlayer, the first child of android.R.id.content.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new UnityPlayer(this));
    }
}

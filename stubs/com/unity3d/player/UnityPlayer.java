// Stand-in for Unity's player view (Unity is the host program and is not rebuilt): a plain FrameLayout,
// and UnitySendMessage records and prints each message instead of handing it to a C# GameObject.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Every message sent to Unity, oldest first, each as {gameObject, method, arg}. */
    public static final List<String[]> messages = new ArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        messages.add(new String[]{gameObject, method, arg});
        System.out.println("UnitySendMessage " + gameObject + "." + method + "(" + arg + ")");
    }
}

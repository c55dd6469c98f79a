// Stand-in for the Unity player: UnitySendMessage hands a message to a game object in the Unity
// scene. There is no Unity engine here, so each message is logged (tag "Unity" and stdout) and
// kept in `sent` for tests to read.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** Every message sent so far, oldest first, each as {gameObject, method, message}. */
    public static final List<String[]> sent = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        Log.i("Unity", line);
        System.out.println("Unity: " + line);
        sent.add(new String[]{gameObject, method, message});
    }
}

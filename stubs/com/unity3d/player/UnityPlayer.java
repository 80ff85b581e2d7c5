/*
 * Stand-in for Unity's player (com.unity3d.player.UnityPlayer in the Unity engine's classes.jar),
 * which isn't on any registry. Unity is the host program here: this keeps the current activity and
 * each message the plug-in sends to a Unity GameObject, and prints it, in place of delivering it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** The running Unity activity; set by UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    /** Every message sent so far: {gameObject, method, message}, oldest first. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
        System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    }
}

/*
 * Stand-in for Unity's host activity (com.unity3d.player.UnityPlayerActivity in the Unity engine's
 * classes.jar). A plain Activity that, like Unity's, makes itself UnityPlayer.currentActivity when
 * created; it runs no Unity player.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}

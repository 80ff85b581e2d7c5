/*
 * A Unity player activity that passes its lifecycle, activity-result, new-intent and
 * permission-result events on to the FYCombine singleton. Every override except onKeyDown calls
 * the superclass before forwarding. onStart and onStop also notify FYAntiAddiction after
 * FYCombine, and key presses are shown to FYDebugger.
 */
package com.brivania.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.combine.FYCombine;
import com.brivania.debuger.FYDebugger;
import com.unity3d.player.UnityPlayerActivity;

public class FYSDKActivity extends UnityPlayerActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FYCombine.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FYCombine.getInstance().onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FYCombine.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The debugger only observes the key; the return value still comes from the Unity
        // activity, so handling of the key is unchanged.
        FYDebugger.getInstance().onKeyDown(keyCode,event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FYCombine.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FYCombine.getInstance().onPaused();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FYCombine.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FYCombine.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FYCombine.getInstance().onResumed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FYCombine.getInstance().onStart();
        // Anti-addiction is started after FYCombine here and is likewise stopped after it in
        // onStop.
        FYAntiAddiction.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FYCombine.getInstance().onStop();
        FYAntiAddiction.getInstance().onStop();
    }
}

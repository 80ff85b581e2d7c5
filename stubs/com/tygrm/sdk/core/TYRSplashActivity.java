/* Stand-in for the TYR channel SDK (sign-in and billing), not the vendor's code: see TYRSDK. */
package com.tygrm.sdk.core;

import android.app.Activity;
import android.os.Bundle;

/** The channel's launcher splash: once created it hands over to the game through splashFinish. */
public abstract class TYRSplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashFinish();
    }

    public abstract void splashFinish();
}

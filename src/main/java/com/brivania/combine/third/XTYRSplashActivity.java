/*
 * Splash screen that, when the SDK's splash finishes, opens the game activity whose class name is
 * configured and then closes itself.
 */
package com.brivania.combine.third;

import android.content.Intent;

import com.brivania.combine.manager.FYCombineConfigManager;
import com.tygrm.sdk.core.TYRSplashActivity;

public class XTYRSplashActivity extends TYRSplashActivity {
    @Override
    public void splashFinish() {
        startGameActivity();
    }

    private void startGameActivity() {
        try {
            String main = FYCombineConfigManager.getInstance().FY_PLATFORM_ACTIVITY;
            // If the configured class name does not resolve, the error is printed and the splash
            // stays open, because finish is skipped.
            Class<?> cla = Class.forName(main);
            Intent intentFM = new Intent(this, cla);
            XTYRSplashActivity.this.startActivity(intentFM);
            XTYRSplashActivity.this.finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}

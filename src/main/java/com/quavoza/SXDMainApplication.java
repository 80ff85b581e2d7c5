/*
 * Application subclass that publishes itself through a static field and, at startup, registers two
 * chat-library hooks. An operator transfer, and a tapped link containing a given substring, both
 * call the library's exit and send the Unity message TransferOperatorInterceptor to the SDKManager
 * object. Phone and email taps stay with the library.
 */
package com.quavoza;

import android.app.Application;
import android.content.Context;

import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.model.SobotTransferOperatorParam;
import com.sobot.chat.application.MyApplication;
import com.sobot.chat.listener.NewHyperlinkListener;
import com.sobot.chat.listener.SobotTransferOperatorInterceptor;
import com.sobot.chat.utils.SobotOption;
import com.unity3d.player.UnityPlayer;


public class SXDMainApplication extends Application {
    public static SXDMainApplication instance;

    @Override
    protected void attachBaseContext (Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate () {
        super.onCreate();
        // Stays null until onCreate runs, and FYByteDanceAppLog.onInit passes it to AppLog.init,
        // so anything reading it earlier sees null.
        instance = this;


        SobotOption.transferOperatorInterceptor = new SobotTransferOperatorInterceptor() {
            @Override
            public void onTransferStart (Context context, SobotTransferOperatorParam sobotTransferOperatorParam) {
                MyApplication.getInstance().exit();
                UnityPlayer.UnitySendMessage("SDKManager", "TransferOperatorInterceptor", "");
            }
        };

        ZCSobotApi.setNewHyperlinkListener(new NewHyperlinkListener() {
            @Override
            public boolean onPhoneClick (Context context, String clickContent) {
                //点击"拨打电话"之前操作，返回true：sdk不再处理，返回false：交给sdk处理
                return false;
            }

            @Override
            public boolean onUrlClick (Context context, String clickContent) {
                //点击"链接"之前操作，返回true：sdk不再处理，返回false：交给sdk处理
                if (clickContent.contains("support.example")) {
                    // Returning true stops the library from opening this link itself; every other
                    // URL returns false below and is handled by the library.
                    MyApplication.getInstance().exit();
                    UnityPlayer.UnitySendMessage("SDKManager", "TransferOperatorInterceptor", "");
                    return true;
                }
                return false;
            }

            @Override
            public boolean onEmailClick (Context context, String clickContent) {
                //点击"打开邮箱"之前操作，返回true：sdk不再处理，返回false：交给sdk处理
                return false;
            }
        });
    }
}

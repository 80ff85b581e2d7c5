/*
 * Stand-in for the Sobot chat SDK's hook called when a chat is transferred to an operator.
 */
package com.sobot.chat.listener;

import android.content.Context;

import com.sobot.chat.api.model.SobotTransferOperatorParam;

public interface SobotTransferOperatorInterceptor {
    void onTransferStart(Context context, SobotTransferOperatorParam param);
}

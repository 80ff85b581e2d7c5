/*
 * Stand-in for the Sobot chat SDK's global options: it keeps the operator-transfer hook the app
 * installs.
 */
package com.sobot.chat.utils;

import com.sobot.chat.listener.SobotTransferOperatorInterceptor;

public class SobotOption {
    public static SobotTransferOperatorInterceptor transferOperatorInterceptor;
}

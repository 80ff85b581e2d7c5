/*
 * Stand-in for the Sobot chat SDK's operator-transfer parameters; the app reads none of them.
 */
package com.sobot.chat.api.model;

public class SobotTransferOperatorParam {
}

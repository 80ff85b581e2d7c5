/*
 * Stand-in for the Sobot customer-service chat SDK's entry point (com.sobot.chat.ZCSobotApi); no
 * registry serves the SDK. It keeps the link listener the app installs, which the chat would call
 * when a user taps a phone number, link or e-mail address.
 */
package com.sobot.chat;

import com.sobot.chat.listener.NewHyperlinkListener;

public class ZCSobotApi {

    /** The listener last installed, or null. */
    public static NewHyperlinkListener hyperlinkListener;

    public static void setNewHyperlinkListener(NewHyperlinkListener listener) {
        hyperlinkListener = listener;
    }
}

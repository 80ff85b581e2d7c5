/*
 * Stand-in for the Sobot chat SDK's link listener: true means the app handled the click.
 */
package com.sobot.chat.listener;

import android.content.Context;

public interface NewHyperlinkListener {
    boolean onPhoneClick(Context context, String clickContent);

    boolean onUrlClick(Context context, String clickContent);

    boolean onEmailClick(Context context, String clickContent);
}

/*
 * Reports the active network as a one-character code.
 */
package com.brivania.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FYNetworkUtils {

    /** "1" WiFi，"2" 移动网络，"0" 无网络 */
    public static String networkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing manager, no active network, or one not yet connected all give "0".
        if (info == null || !info.isConnected()) {
            return "0";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "1";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "2";
        }
        // Other connected types, such as Ethernet, also report "0".
        return "0";
    }
}

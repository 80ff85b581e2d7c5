/* Stand-in for the TYR channel SDK (sign-in and billing), not the vendor's code: see core/TYRSDK. */
package com.tygrm.sdk.cb;

import com.tygrm.sdk.bean.TYRLoginBean;
import com.tygrm.sdk.bean.TYRPayBean;

public interface TYRSDKListener {
    void onInitChange(int status, String message);

    void onLoginChange(int status, TYRLoginBean loginBean);

    void onLogout();

    void onPayResult(int payStatus, TYRPayBean payBean);

    void onSwitchAccount(TYRLoginBean loginBean);
}

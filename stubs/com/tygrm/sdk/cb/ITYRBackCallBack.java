/* Stand-in for the TYR channel SDK (sign-in and billing), not the vendor's code: see core/TYRSDK. */
package com.tygrm.sdk.cb;

public interface ITYRBackCallBack {
    /** The channel showed its own exit page and the user confirmed. */
    void onChannelExcit();

    /** The channel has no exit page: the game asks the user itself. */
    void onGameExcit();
}

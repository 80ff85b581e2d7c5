/* Stand-in for the TYR channel SDK (sign-in and billing), not the vendor's code: see core/TYRSDK. */
package com.tygrm.sdk.bean;

/** The channel account of a login: its id and the token the channel issued for it. */
public class TYRLoginBean {
    private final String sID;
    private final String token;

    public TYRLoginBean(String sID, String token) {
        this.sID = sID;
        this.token = token;
    }

    public String getsID() {
        return sID;
    }

    public String getToken() {
        return token;
    }
}

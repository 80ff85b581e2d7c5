/* Stand-in for the TYR channel SDK (sign-in and billing), not the vendor's code: see core/TYRSDK. */
package com.tygrm.sdk.bean;

/** The channel's pay result: the order it was asked to pay. */
public class TYRPayBean {
    private final String cporder_sn;

    public TYRPayBean(String cporder_sn) {
        this.cporder_sn = cporder_sn;
    }

    public String getCporder_sn() {
        return cporder_sn;
    }
}

/* Stand-in for the TYR channel SDK (sign-in and billing), not the vendor's code: see core/TYRSDK. */
package com.tygrm.sdk.constan;

/** What a role report tells the channel. */
public enum UserUploadType {
    JOIN_SERVER, CREATE_ROLE, UPGRADE
}

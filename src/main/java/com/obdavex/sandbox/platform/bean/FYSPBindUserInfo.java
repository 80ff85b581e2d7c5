/*
 * Holds, in one lazily created shared instance, whether each external account type is bound to the
 * current user. The values are strings, "1" for bound and "0" for not. Setters store values
 * exactly as given, and each getter passes its field through FYStringUtils.clearNull before
 * returning it.
 */
package com.obdavex.sandbox.platform.bean;

import com.brivania.core.utils.FYStringUtils;

public class FYSPBindUserInfo {
    private static FYSPBindUserInfo user;
    private String fbStatus;// "": "FB是否绑定，1已绑定，0未绑定"
    private String gpStatus;// "": "GP是否绑定，1已绑定，0未绑定"
    private String phoneStatus;// "": "手机号是否绑定，1已绑定，0未绑定"
    private String qqStatus;// "": "QQ是否绑定，1已绑定，0未绑定"
    private String taptapStatus;// "": "taptap是否绑定，1已绑定，0未绑定"
    private String wetChatStatus;// "": "微信是否绑定，1已绑定，0未绑定"

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     * Nothing here resets it, so bind states persist until a setter overwrites them.
     */
    public static FYSPBindUserInfo getInstence() {
        if (null == user) {
            user = new FYSPBindUserInfo();
        }
        return user;
    }

    /**
     * Every status getter follows this pattern, so callers get the clearNull result and never the
     * raw field.
     */
    public String getFbStatus() {
        return FYStringUtils.clearNull(fbStatus);
    }

    public String getGpStatus() {
        return FYStringUtils.clearNull(gpStatus);
    }

    public String getPhoneStatus() {
        return FYStringUtils.clearNull(phoneStatus);
    }

    public String getQqStatus() {
        return FYStringUtils.clearNull(qqStatus);
    }

    public String getTaptapStatus() {
        return FYStringUtils.clearNull(taptapStatus);
    }

    public String getWetChatStatus() {
        return FYStringUtils.clearNull(wetChatStatus);
    }

    public void setFbStatus(String fbStatus) {
        this.fbStatus = fbStatus;
    }

    public void setGpStatus(String gpStatus) {
        this.gpStatus = gpStatus;
    }

    public void setPhoneStatus(String phoneStatus) {
        this.phoneStatus = phoneStatus;
    }

    public void setQqStatus(String qqStatus) {
        this.qqStatus = qqStatus;
    }

    public void setTaptapStatus(String taptapStatus) {
        this.taptapStatus = taptapStatus;
    }

    public void setWetChatStatus(String wetChatStatus) {
        this.wetChatStatus = wetChatStatus;
    }

}

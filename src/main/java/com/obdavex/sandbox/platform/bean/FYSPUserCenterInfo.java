/*
 * Plain holder for a user's ID-number name, age and certification flag as strings. Fields start as
 * "" and the getters return them raw, so they read "" until set and are null only if a setter is
 * given null.
 */
package com.obdavex.sandbox.platform.bean;

public class FYSPUserCenterInfo {
    private String idNoUserName="";
    private String age="";
    private String isCertificate="";

    public String getAge() {
        return this.age;
    }

    public String getIdNoUserName() {
        return this.idNoUserName;
    }

    public String getIsCertificate() {
        return this.isCertificate;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setIdNoUserName(String idNoUserName) {
        this.idNoUserName = idNoUserName;
    }

    public void setIsCertificate(String isCertificate) {
        this.isCertificate = isCertificate;
    }
}

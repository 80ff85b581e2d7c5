/*
 * Holds a module, a version and a language as plain strings.
 */
package com.brivania.debuger.model;

import com.brivania.core.utils.FYStringUtils;

public class FYDebugerVersionInfo {
    private String verSion;
    private String module;
    private String language;

    /**
     * Unlike module and version, language is returned as stored, without FYStringUtils.clearNull,
     * so it is null if it was never set.
     */
    public String getLanguage() {
        return language;
    }

    public String getModule() {
        return FYStringUtils.clearNull(module);
    }

    public String getVerSion() {
        return FYStringUtils.clearNull(verSion);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setVerSion(String verSion) {
        this.verSion = verSion;
    }
}

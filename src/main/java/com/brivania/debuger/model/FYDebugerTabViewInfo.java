/*
 * Pairs an FYDebuggerLogInfo with an FYDRegistModuleInfo. Both fields are public as well as having
 * getters and setters, and both stay null until assigned.
 */
package com.brivania.debuger.model;

public class FYDebugerTabViewInfo {
    public FYDebuggerLogInfo logInfos;
    public FYDRegistModuleInfo registModuleInfos;


    public FYDebuggerLogInfo getLogInfos() {
        return logInfos;
    }

    public FYDRegistModuleInfo getRegistModuleInfos() {
        return registModuleInfos;
    }

    public void setLogInfos(FYDebuggerLogInfo logInfos) {
        this.logInfos = logInfos;
    }

    public void setRegistModuleInfos(FYDRegistModuleInfo registModuleInfos) {
        this.registModuleInfos = registModuleInfos;
    }
}

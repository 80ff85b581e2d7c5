package com.brivania.debuger.model;

import com.brivania.core.utils.FYStringUtils;

/**
 * A method a module registers with the debugger: its code name and its display name.
 */
public class FYDMethodInfo {
    private String method;
    private String methodName;

    public FYDMethodInfo(String method, String methodName) {
        this.method = method;
        this.methodName = methodName;
    }

    public String getMethod() {
        return FYStringUtils.clearNull(method);
    }

    public String getMethodName() {
        return FYStringUtils.clearNull(methodName);
    }
}

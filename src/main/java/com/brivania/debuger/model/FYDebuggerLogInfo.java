/*
 * Holds one log entry's module, method, message, status, parameters and time as strings, and every
 * getter returns its field through FYStringUtils.clearNull rather than directly. FYDLogService
 * builds its grouping key from getModule() and getMethod() joined by a dash, so both should be set
 * before the entry is added, while the setters can be called in any order.
 */
package com.brivania.debuger.model;

import com.brivania.core.utils.FYStringUtils;

/**
 * One log entry of a module's call, shown in the debugger's log console.
 */
public class FYDebuggerLogInfo {
    private String module;
    private String method;
    private String message;
    private String status;
    private String params;
    private String time;

    public String getModule() {
        return FYStringUtils.clearNull(module);
    }

    public String getMethod() {
        return FYStringUtils.clearNull(method);
    }

    public String getMessage() {
        return FYStringUtils.clearNull(message);
    }

    public String getStatus() {
        return FYStringUtils.clearNull(status);
    }

    public String getParams() {
        return FYStringUtils.clearNull(params);
    }

    public String getTime() {
        return FYStringUtils.clearNull(time);
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

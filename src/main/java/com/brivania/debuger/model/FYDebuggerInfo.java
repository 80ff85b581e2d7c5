/*
 * Describes one debug output entry: status, status text, message, URL, method, params, module and
 * sdk, plus the deprecated version, extra and response fields. Every value is kept as a string,
 * status included. Setters store exactly what they are given. Every getter returns its field
 * through FYStringUtils.clearNull, so readers see the normalized form whatever was stored.
 */
package com.brivania.debuger.model;

import com.brivania.core.utils.FYStringUtils;

/**
 * Debug输出的model
 */

public class FYDebuggerInfo {
    private String status;

    private String message;

    private String statusText;

    private String url;

    private String method;

    private String params;

    private String module;

    private String sdk;

    private String version;

    private String extra;

    private String response;

    public String getMessage() {
        return FYStringUtils.clearNull(message);
    }

    public String getMethod() {
        return FYStringUtils.clearNull(method);
    }

    /**
     * The deprecated accessors for extra, response and version still work like the others: the
     * setter stores the value, and the getter returns it through FYStringUtils.clearNull.
     */
    @Deprecated
    public String getExtra() {
        return FYStringUtils.clearNull(extra);
    }

    public String getModule() {
        return FYStringUtils.clearNull(module);
    }

    public String getParams() {
        return FYStringUtils.clearNull(params);
    }

    @Deprecated
    public String getResponse() {
        return FYStringUtils.clearNull(response);
    }

    public String getSdk() {
        return FYStringUtils.clearNull(sdk);
    }

    /**
     * status and statusText are separate fields that are set independently, so nothing here keeps
     * the text in step with the status value.
     */
    public String getStatus() {
        return FYStringUtils.clearNull(status);
    }

    public String getStatusText() {
        return FYStringUtils.clearNull(statusText);
    }

    public String getUrl() {
        return FYStringUtils.clearNull(url);
    }

    @Deprecated
    public String getVersion() {
        return FYStringUtils.clearNull(version);
    }

    @Deprecated
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Deprecated
    public void setResponse(String response) {
        this.response = response;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Deprecated
    public void setVersion(String version) {
        this.version = version;
    }
}

/*
 * Builds one user-facing error message from the status code and error stored in a volley headers
 * map, adding the raw error only when asked.
 */
package com.brivania.core.networkservice;

import com.brivania.core.volley.FYVolley;

import java.util.Map;

/**
 * 由 FYVolley 回调的 headers 生成给用户看的网络错误提示；showDetail 为 true 时附带错误详情。
 */
public class FYNetErrorResponse {

    private final String dataValue;

    public FYNetErrorResponse(Map headers, boolean showDetail) {
        Object code = headers == null ? null : headers.get(FYVolley.STATUS_CODE);
        Object error = headers == null ? null : headers.get(FYVolley.ERROR);
        StringBuilder text = new StringBuilder();
        // No code, or "0", means no response arrived. String.valueOf lets Integer and String codes
        // compare the same way.
        if (code == null || "0".equals(String.valueOf(code))) {
            text.append("网络连接失败，请检查网络设置");
        } else if ("200".equals(String.valueOf(code))) {
            text.append("服务器数据异常，请稍后重试");
        } else {
            // Any other code is shown in the text, for example 503 gives "服务器繁忙，请稍后重试(503)".
            text.append("服务器繁忙，请稍后重试(").append(code).append(")");
        }
        // The detail is added only when it was requested and an error is present.
        if (showDetail && error != null) {
            text.append(":").append(error);
        }
        dataValue = text.toString();
    }

    public String getDataValue() {
        return dataValue;
    }
}

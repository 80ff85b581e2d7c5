/*
 * Builds one log report per chain of calls. init returns a new instance; the named setters fill
 * string fields and the extra methods fill a JSON object. report or netWorkReport then sends
 * everything through send. send adds the app, channel, device and server time, stores the extra
 * object as a string, and posts the result to the report URL with a callback that ignores the
 * answer.
 */
package com.obdavex.sandbox.platform.service;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.volley.FYVolley;
import com.obdavex.sandbox.platform.manager.FYSPURLManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志上报：事件id、级别、描述、链路和附加信息，发往平台上报地址。
 * 上报失败不影响业务，任何情况下都不抛出异常。
 * The anti-addiction and combine LogService classes reuse this one.
 */
public class LogService {

    /**
     * Report fields; put turns a null value into an empty string, so no field set through the
     * builder is null.
     */
    private final Map<String, String> params = new HashMap<>();

    /**
     * Extra values, sent as one JSON string under the key extra.
     */
    private final JSONObject extra = new JSONObject();

    public static LogService init() {
        return new LogService();
    }

    public LogService eventId(String eventId) {
        return put("event_id", eventId);
    }

    public LogService level(String level) {
        return put("level", level);
    }

    public LogService desc(String desc) {
        return put("desc", desc);
    }

    public LogService chain(String chain) {
        return put("chain", chain);
    }

    public LogService addExtra(String key, String value) {
        try {
            // JSONObject.put can throw, for example on a null key; the entry is then dropped
            // without a trace.
            extra.put(key, value);
        } catch (Exception ignored) {
        }
        return this;
    }

    /** The value is kept as JSON when it parses, as text otherwise. */
    public LogService addJsonExtra(String key, String json) {
        // When the result is null, the raw text is stored under the key instead.
        JSONObject object = FYJSONUtils.jsonToJSONObject(json);
        try {
            extra.put(key, object != null ? object : json);
        } catch (Exception ignored) {
        }
        return this;
    }

    /** The network status and error of a request, from the headers map of FYVolley. */
    public LogService addNetCodeExtra(Map headers) {
        // Null headers still add a net_code entry, built from an empty string.
        return addJsonExtra("net_code", headers == null ? "" : FYJSONUtils.mapToJSON(headers));
    }

    public void report() {
        send();
    }

    /** Reports a network request (event 2001 and the like). */
    public void netWorkReport() {
        // Overrides any level set earlier in the chain.
        put("level", "network");
        send();
    }

    private LogService put(String key, String value) {
        params.put(key, value == null ? "" : value);
        return this;
    }

    /**
     * The common fields are put again on every call, so sending twice from one instance repeats
     * the report with a new timestamp.
     */
    private void send() {
        try {
            FYCoreConfigManager config = FYCoreConfigManager.getInstance();
            params.put("app_id", config.FY_GAME_APPID);
            params.put("channel_id", config.FY_GAME_CHANNELID);
            params.put("device_id", FYDeviceInfo.getDeviceUUID());
            params.put("timestamp", FYServerConfigManager.getInstance().getServerTime());
            // The extra object is converted to a string here, so values added after send are not
            // in this report.
            params.put("extra", extra.toString());
            FYLog.d("LogService report: " + params);
            // The answer is ignored, so a failed upload is neither retried nor logged.
            new FYVolley(0).request(FYSPURLManager.getInstance().getBaseReportURL(), params, new FYVolley.FYVolleyResponse() {
                @Override
                public void onResponse(boolean isSuccess, String response, Map headers) {
                }
            });
        } catch (Exception e) {
            // Catches exceptions thrown while building or queuing the request; they are only
            // written to the debug log.
            FYLog.d("LogService report failed: " + e);
        }
    }
}

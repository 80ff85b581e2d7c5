/* Stand-in platform server: the calls of the debug area (see PlatformServer). */
package platformserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The debugger's reports: module call logs, self-check reports and SDK versions, kept in memory.
 * The platform shows them through "/debug/open/sdkDebug/list" (type = log, report or version).
 */
final class DebugRoutes {

    static final int STATUS_BAD_PARAMS = 2001;
    private static final String BASE = "/debug/open/sdkDebug/";

    private static final List<Map<String, String>> logs = new ArrayList<>();
    private static final List<Map<String, String>> reports = new ArrayList<>();
    private static final Map<String, String> versions = new HashMap<>();

    private DebugRoutes() {
    }

    static void install(PlatformServer server) {
        String appId = server.settings().optString("FY_GAME_APPID");
        server.route(BASE + "reportLog", params -> {
            require(params, appId, "os", "module", "api", "sdk_version");
            synchronized (logs) {
                logs.add(params);
                return data("id", logs.size());
            }
        });
        server.route(BASE + "createSelfCheckReport", params -> {
            require(params, appId, "os", "channel_id", "sdk_version", "system_version", "sdk_list");
            try {
                JSONArray sdkList = new JSONArray(params.get("sdk_list"));
                for (int i = 0; i < sdkList.length(); i++) {
                    JSONObject sdk = sdkList.getJSONObject(i);
                    if (sdk.optString("name").isEmpty() || !sdk.has("lang") || !sdk.has("version")) {
                        throw new PlatformServer.Refusal(STATUS_BAD_PARAMS, "sdk_list第" + (i + 1) + "项不完整");
                    }
                }
            } catch (JSONException e) {
                throw new PlatformServer.Refusal(STATUS_BAD_PARAMS, "sdk_list格式错误");
            }
            synchronized (reports) {
                reports.add(params);
                return data("report_id", reports.size());
            }
        });
        server.route(BASE + "updateGameSdkVersion", params -> {
            require(params, appId, "os", "sdk", "version");
            synchronized (versions) {
                versions.put(params.get("sdk"), params.get("version"));
            }
            return null;
        });
        server.routeUnsigned(BASE + "list", params -> {
            String type = String.valueOf(params.get("type"));
            if ("version".equals(type)) {
                synchronized (versions) {
                    return new JSONObject(versions);
                }
            }
            List<Map<String, String>> source = "report".equals(type) ? reports : "log".equals(type) ? logs : null;
            if (source == null) {
                throw new PlatformServer.Refusal(STATUS_BAD_PARAMS, "type错误");
            }
            JSONArray list = new JSONArray();
            synchronized (source) {
                for (Map<String, String> entry : source) {
                    list.put(new JSONObject(entry));
                }
            }
            return list;
        });
    }

    private static void require(Map<String, String> params, String appId, String... keys) throws PlatformServer.Refusal {
        if (!appId.equals(params.get("app_id"))) {
            throw new PlatformServer.Refusal(STATUS_BAD_PARAMS, "应用不存在");
        }
        for (String key : keys) {
            String value = params.get(key);
            if (value == null || value.isEmpty()) {
                throw new PlatformServer.Refusal(STATUS_BAD_PARAMS, "缺少参数" + key);
            }
        }
    }

    private static Map<String, Object> data(String key, Object value) {
        Map<String, Object> data = new HashMap<>();
        data.put(key, value);
        return data;
    }
}

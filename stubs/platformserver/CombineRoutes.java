/*
 * Stand-in platform server: the calls of the combine area (see PlatformServer). Not the real
 * server. It holds the published game package (version, update mode, the apk bytes and their
 * CRC32), the platform users made from checked channel logins, and the orders.
 *   /combine/open/package/getForceUpdateConfig  compares the published version with game_version
 *   /combine/open/package/publish               publishes a package (the console's part, unsigned)
 *   /combine/download/package.apk?version=V     the published apk
 *   /combine/open/user/loginCheck               accepts a token the channel stand-in issued
 *                                               (md5 of the channel user id and the app key)
 *   /combine/open/order/create                  a new order of a known user, recorded unpaid
 */
package platformserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

final class CombineRoutes {

    private static final String OPEN = "/combine/open";
    private static final String DOWNLOAD = "/combine/download/package.apk";

    /** The published package; the app's own version until something newer is published. */
    private static final Map<String, String> published = new HashMap<>();
    /** channel user id -> platform uuid; uuid -> platform token */
    private static final Map<String, String> users = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final AtomicLong sequence = new AtomicLong(10000);

    private CombineRoutes() {
    }

    static void install(PlatformServer server) {
        published.put("target_version", "1.0.0");
        String host = "http://127.0.0.1:" + server.port();

        server.routeUnsigned(OPEN + "/package/publish", params -> {
            synchronized (published) {
                published.putAll(params);
                return new HashMap<>(published);
            }
        });

        server.route(OPEN + "/package/getForceUpdateConfig", params -> {
            Map<String, Object> data = new HashMap<>();
            synchronized (published) {
                String target = published.get("target_version");
                boolean newer = compareVersions(target, params.get("game_version")) > 0;
                data.put("need_upgrade", newer);
                data.put("target_version", target);
                if (newer) {
                    String url = host + DOWNLOAD + "?version=" + target;
                    data.put("force_update_mode", Integer.parseInt(published.getOrDefault("force_update_mode", "1")));
                    data.put("is_force_update", Boolean.parseBoolean(published.getOrDefault("is_force_update", "false")));
                    data.put("source_url", url);
                    data.put("source_url2", url);
                    data.put("shop_package_name", published.getOrDefault("shop_package_name", ""));
                    data.put("info", published.getOrDefault("info", "新版本 " + target));
                    data.put("enable_file_valid", true);
                    CRC32 crc = new CRC32();
                    crc.update(apk(target));
                    data.put("file_valid_uniq", String.valueOf(crc.getValue()));
                }
            }
            return data;
        });

        server.raw(DOWNLOAD, exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String version = query == null ? "" : query.replace("version=", "");
            PlatformServer.send(exchange, 200, apk(version), "application/vnd.android.package-archive");
        });

        server.route(OPEN + "/user/loginCheck", params -> {
            String userId = params.getOrDefault("user_id", "");
            if (userId.isEmpty() || !PlatformServer.md5(userId + server.appKey()).equals(params.get("token"))) {
                throw new PlatformServer.Refusal(2001, "登录校验失败，请重新登录");
            }
            Map<String, Object> data = new HashMap<>();
            synchronized (users) {
                String uuid = users.computeIfAbsent(userId, id -> String.valueOf(sequence.incrementAndGet()));
                String token = PlatformServer.md5(uuid + System.nanoTime() + server.appKey());
                tokens.put(uuid, token);
                data.put("uuid", uuid);
                data.put("token", token);
            }
            data.put("platform", "tygrm");
            data.put("channel_id", params.get("channel_id"));
            // a channel account carries no real-name identity
            data.put("is_real_name", "0");
            data.put("identity_name", "");
            data.put("identity_no", "");
            data.put("identity_birthday", "");
            data.put("identity_age", "");
            return data;
        });

        server.route(OPEN + "/order/create", params -> {
            String uuid = params.getOrDefault("uuid", "");
            synchronized (users) {
                if (uuid.isEmpty() || !tokens.containsKey(uuid) || !tokens.get(uuid).equals(params.get("token"))) {
                    throw new PlatformServer.Refusal(3001, "用户不存在，请先登录");
                }
            }
            long cents;
            try {
                cents = Long.parseLong(params.get("pay_amount"));
            } catch (NumberFormatException e) {
                throw new PlatformServer.Refusal(3002, "支付金额错误");
            }
            String orderId = "FY" + System.currentTimeMillis() + sequence.incrementAndGet();
            server.recordPayment(uuid, cents, false);
            Map<String, Object> order = new HashMap<>();
            order.put("order_id", orderId);
            order.put("uuid", uuid);
            order.put("pay_amount", cents);
            order.put("game_order_id", params.get("game_order_id"));
            order.put("goods_id", params.get("goods_id"));
            Map<String, Object> data = new HashMap<>();
            data.put("order_id", orderId);
            data.put("notify_url", params.getOrDefault("notify_url", ""));
            data.put("data", order);
            return data;
        });
    }

    /** The apk of a version: 64 KB that only the version determines. */
    private static byte[] apk(String version) {
        byte[] bytes = new byte[64 * 1024];
        new Random(version.hashCode()).nextBytes(bytes);
        byte[] head = ("FY demo package " + version).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, bytes, 0, head.length);
        return bytes;
    }

    /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = Integer.compare(part(x, i), part(y, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

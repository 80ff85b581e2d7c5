/*
 * Stand-in for the platform server (combine, anti-addiction, sandbox platform, debugger and log
 * report hosts). It is not the real server: one small in-memory HTTP server on 127.0.0.1, at the
 * port of the dev URLs in src/main/assets/fy_config.json, answering the calls the SDK makes with
 * the {status, message, data} envelope, checking the md5 sign with the app key and computing its
 * answers from what it was sent. Each area's calls live in their own *Routes class beside this one.
 */
package platformserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class PlatformServer {

    /** One call of the SDK: the form params in, the envelope's data out. */
    public interface Route {
        Object handle(Map<String, String> params) throws Refusal;
    }

    /** A refused call: the envelope carries this status and message. */
    public static class Refusal extends Exception {
        public final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    public static final int STATUS_SIGN_ERROR = 1001;

    private static PlatformServer instance;

    private final JSONObject settings;
    private final String appKey;
    private final int port;
    private HttpServer http;
    private final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();

    /** Payments and orders of each user, shared by the areas: {user, cents, time, paid}. */
    private final List<Map<String, Object>> payments = new ArrayList<>();

    private PlatformServer(JSONObject settings) throws Exception {
        this.settings = settings;
        this.appKey = settings.getString("FY_GAME_APPKEY");
        this.port = URI.create(settings.getJSONObject("FY_DEV_URL_MAP").getString("FY_SANDBOX_URL")).getPort();
    }

    /** Starts the server once per process; later calls give the running one. */
    public static synchronized PlatformServer start() {
        if (instance != null) {
            return instance;
        }
        try {
            File file = new File(System.getProperty("fy.project.dir", "."), "src/main/assets/fy_config.json");
            PlatformServer server = new PlatformServer(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            CombineRoutes.install(server);
            AntiRoutes.install(server);
            SandboxRoutes.install(server);
            DebugRoutes.install(server);
            try {
                server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port), 0);
                server.http.createContext("/", server::dispatch);
                server.http.start();
                System.out.println("[PlatformServer] serving on 127.0.0.1:" + server.port);
            } catch (BindException e) {
                System.out.println("[PlatformServer] port " + server.port + " already served in this process");
            }
            instance = server;
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (instance != null && instance.http != null) {
            instance.http.stop(0);
        }
        instance = null;
    }

    public JSONObject settings() {
        return settings;
    }

    public int port() {
        return port;
    }

    public String appKey() {
        return appKey;
    }

    /** A signed call: the sign is checked before the route runs. */
    public void route(String path, Route route) {
        handle(path, route, true);
    }

    /** A call that the SDK sends without a sign. */
    public void routeUnsigned(String path, Route route) {
        handle(path, route, false);
    }

    /** A call answered by hand, e.g. a file download. */
    public void raw(String path, HttpHandler handler) {
        handlers.put(path, handler);
    }

    private void handle(String path, Route route, boolean signed) {
        handlers.put(path, exchange -> {
            Map<String, String> params = params(exchange);
            JSONObject envelope = new JSONObject();
            try {
                try {
                    if (signed && !sign(params, appKey).equals(params.get("sign"))) {
                        throw new Refusal(STATUS_SIGN_ERROR, "签名错误");
                    }
                    Object data = route.handle(params);
                    envelope.put("status", 0);
                    envelope.put("message", "success");
                    envelope.put("data", data instanceof Map ? new JSONObject((Map) data) : data == null ? new JSONObject() : data);
                } catch (Refusal refusal) {
                    envelope.put("status", refusal.status);
                    envelope.put("message", refusal.getMessage());
                    envelope.put("data", new JSONObject());
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            System.out.println("[PlatformServer] " + path + " " + params + " -> " + envelope);
            send(exchange, 200, envelope.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        });
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        HttpHandler handler = handlers.get(exchange.getRequestURI().getPath());
        if (handler == null) {
            send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        try {
            handler.handle(exchange);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    public static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query string and the form-encoded body, UTF-8. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), params);
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            decode(body.toString(StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The SDK's sign: sorted non-empty params but "sign" as k=v joined by '&', then "&key=" and the app key, md5 lower-case hex. */
    public static String sign(Map<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey()) || entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(appKey);
        return md5(text.toString());
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Records a payment or order of a user, in cents, now. */
    public synchronized void recordPayment(String userId, long cents, boolean paid) {
        Map<String, Object> payment = new HashMap<>();
        payment.put("user", userId);
        payment.put("cents", cents);
        payment.put("time", System.currentTimeMillis());
        payment.put("paid", paid);
        payments.add(payment);
    }

    /** What a user has paid this calendar month, in cents. */
    public synchronized long monthTotal(String userId) {
        Calendar now = Calendar.getInstance();
        long total = 0;
        for (Map<String, Object> payment : payments) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis((Long) payment.get("time"));
            if (userId.equals(payment.get("user")) && Boolean.TRUE.equals(payment.get("paid")) && at.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                    && at.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                total += (Long) payment.get("cents");
            }
        }
        return total;
    }
}

/*
 * Sends form-encoded POST requests on a shared pool of daemon worker threads and delivers the
 * outcome on the main thread. request runs the retry loop and decides success. post performs one
 * HTTP exchange and fills the headers map it is handed. Once the worker is done with that map, the
 * same map goes to the callback. Only an exception leads to another attempt; any HTTP status ends
 * the loop.
 */
package com.brivania.core.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP POST（表单参数，UTF-8），后台线程执行，主线程回调。
 * 回调的 headers 为响应头（每个取第一个值），另含 "statusCode"（HTTP 状态码，未连通为 "0"），失败时含 "error"。
 */
public class FYVolley {

    public interface FYVolleyResponse {
        void onResponse(boolean isSuccess, String response, Map headers);
    }

    public static final String STATUS_CODE = "statusCode";
    public static final String ERROR = "error";

    /**
     * A cached pool reuses idle threads and creates new ones when all are busy, so concurrent
     * requests do not wait for each other. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "fy-volley");
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int retryTimes;

    /** retryTimes：连接失败（IO 异常）时的重试次数 */
    public FYVolley(int retryTimes) {
        // A negative count becomes 0, so there is always at least one attempt; retryTimes 2 allows
        // up to three.
        this.retryTimes = Math.max(0, retryTimes);
    }

    public void request(final String url, final Map params, final FYVolleyResponse callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> headers = new HashMap<>();
                String body = "";
                boolean success = false;
                for (int attempt = 0; attempt <= retryTimes; attempt++) {
                    // The map is cleared on each attempt so a retry starts empty. After a final
                    // failed attempt it can still hold response headers that post stored before it
                    // threw, alongside the statusCode "0" and error entries.
                    headers.clear();
                    try {
                        body = post(url, params, headers);
                        // post stores STATUS_CODE before it reads the body, so the value is
                        // present whenever post returns. A non-2xx status such as 404 still leaves
                        // the loop, with success false and error "HTTP 404".
                        int code = Integer.parseInt(headers.get(STATUS_CODE));
                        success = code >= 200 && code < 300;
                        if (!success) {
                            headers.put(ERROR, "HTTP " + code);
                        }
                        break;
                    } catch (Exception e) {
                        headers.put(STATUS_CODE, "0");
                        headers.put(ERROR, String.valueOf(e));
                        body = "";
                    }
                }
                // These are copied into final locals because the anonymous Runnable can only
                // capture effectively final values.
                final boolean ok = success;
                final String text = body;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponse(ok, text, headers);
                        }
                    }
                });
            }
        });
    }

    private static String post(String url, Map params, Map<String, String> headers) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                // Entries with a null key are skipped and a null value is sent as an empty string.
                // Keys and values are percent-encoded as UTF-8, with spaces becoming '+'.
                if (entry.getKey() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        byte[] data = form.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode streams the body without buffering it and requires exactly
            // data.length bytes to be written.
            conn.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            int code = conn.getResponseCode();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                // The status line appears under a null key and is skipped. For a repeated header,
                // only its first value is kept.
                if (h.getKey() != null && h.getValue() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey(), h.getValue().get(0));
                }
            }
            headers.put(STATUS_CODE, String.valueOf(code));
            // From status 400 up, the body is read from the error stream; that stream may be null,
            // which yields an empty body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = stream.read(buffer)) > 0) {
                        bytes.write(buffer, 0, n);
                    }
                }
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}

/*
 * Exercises the signing helper and the HTTP wrapper against a local PlatformServer. post blocks
 * until the wrapper's callback fires and records the looper it ran on, so every request also
 * checks that answers arrive on the main thread. The signing test compares client and server
 * signatures, then changes a parameter after signing to get a refusal. The failure test covers an
 * HTTP error status and a port with nothing listening.
 */
package com.brivania.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.volley.FYVolley;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import platformserver.PlatformServer;
import testsupport.Wait;

@RunWith(RobolectricTestRunner.class)
public class FYVolleyTest {

    /** One answer: {success, body, headers, looper}. */
    private Object[] post(String url, Map<String, String> params) {
        // The callback runs asynchronously, so its answer is handed over through an
        // AtomicReference and polled with Wait.until.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        new FYVolley(0).request(url, params, (ok, body, headers) -> answer.set(new Object[]{ok, body, headers, Looper.myLooper()}));
        Wait.until(() -> answer.get() != null);
        // Index 3 holds the looper the callback ran on, and it must be the main looper.
        assertSame(Looper.getMainLooper(), answer.get()[3]);
        return answer.get();
    }

    private static String base() {
        // Builds a loopback base URL from the port of the server that PlatformServer.start()
        // returns.
        return "http://127.0.0.1:" + PlatformServer.start().port();
    }

    @Test
    public void signMatchesTheServersAndSignedPostsAreAccepted() throws Exception {
        String appKey = FYCoreConfigManager.getInstance().FY_GAME_APPKEY;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "7");
        // The non-ASCII text, the ampersand and the empty value test that encoding and empty-value
        // handling agree between client and server signing.
        params.put("nick", "小明 & co");
        params.put("empty", "");
        params.put("sign_type", "md5");
        String sign = FYSignUtils.sign(params, appKey);
        assertEquals(PlatformServer.sign(params, appKey), sign);
        params.put("sign", sign);
        // This assertion requires that adding the sign entry does not change the signature, so
        // sign must be left out of what gets signed.
        assertEquals(sign, FYSignUtils.sign(params, appKey));

        PlatformServer.start().route("/core/test/echo", p -> Collections.singletonMap("nick", p.get("nick")));
        Object[] answer = post(base() + "/core/test/echo", params);
        assertTrue((Boolean) answer[0]);
        JSONObject body = new JSONObject((String) answer[1]);
        assertEquals(0, body.getInt("status"));
        assertEquals("小明 & co", body.getJSONObject("data").getString("nick"));
        // The wrapper reports the HTTP status code as a string in the headers map under
        // STATUS_CODE.
        assertEquals("200", ((Map) answer[2]).get(FYVolley.STATUS_CODE));

        // Changing user_id after signing leaves the stored sign stale, so the server answers with
        // its sign-error status.
        params.put("user_id", "8");
        JSONObject refused = new JSONObject((String) post(base() + "/core/test/echo", params)[1]);
        assertEquals(PlatformServer.STATUS_SIGN_ERROR, refused.getInt("status"));
    }

    @Test
    public void failuresReportStatusAndError() throws Exception {
        Object[] missing = post(base() + "/core/test/none", new HashMap<>());
        assertFalse((Boolean) missing[0]);
        assertEquals("404", ((Map) missing[2]).get(FYVolley.STATUS_CODE));

        // Binding port 0 and closing the socket at once gives a port that is very likely free, so
        // the request fails when it connects.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Object[] down = post("http://127.0.0.1:" + port + "/x", new HashMap<>());
        assertFalse((Boolean) down[0]);
        assertEquals("", down[1]);
        Map headers = (Map) down[2];
        // With no HTTP response at all, the test expects status code "0", an empty body and an
        // ERROR entry. FYNetErrorResponse turns those headers into the network-failure message.
        assertEquals("0", headers.get(FYVolley.STATUS_CODE));
        assertNotNull(headers.get(FYVolley.ERROR));
        assertEquals("网络连接失败，请检查网络设置", new FYNetErrorResponse(headers, false).getDataValue());
    }
}

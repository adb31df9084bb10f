/*
 * Runs HttpClient against a local HttpServer that records each request and answers with the
 * <content result encode> wrapper. It also feeds hand-built replies straight to parseHttpResult.
 * Requests go out through send, which waits until the Listener hears onFinish. The server URL
 * comes from a system property that is set in startServer, stored by saveMobileServiceUrl and
 * cleared in stopServer. The parsing tests cover plain, Base64 and gzip-in-Base64 content, failure
 * results and malformed replies.
 */
package com.prividor.edu.core.work.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.prividor.edu.core.work.app.HwApplication;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/** The reply protocol: requests through HttpClient, and the parsing of replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwApplication.class)
public class HttpClientTest {

    /** A reply whose data is a list of strings. */
    public static class HttpNames extends HttpResult<List<String>> {
    }

    private HttpServer server;
    /**
     * Maps each path to its method and its query or body text; a second request on the same path
     * replaces the first.
     */
    private final Map<String, String> received = new HashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when the URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
            received.put(path, exchange.getRequestMethod() + " " + (query != null ? query : body));
            // Paths ending in /bad get text with no <content> wrapper. Every other path gets
            // result 0, encode 0 and a JSON data list of "a" and "b".
            String reply = path.endsWith("/bad") ? "not a reply"
                    : "<content result=\"0\" encode=\"0\">{\"title\":\"\",\"data\":[\"a\",\"b\"]}</content>";
            byte[] bytes = reply.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        serverUrl("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property keeps a later test from reaching the stopped server.
        System.clearProperty(Configuration.SERVER_URL_PROPERTY);
    }

    private static void serverUrl(String url) {
        // The property must be set before saveMobileServiceUrl runs, because that call stores the
        // URL the requests use.
        System.setProperty(Configuration.SERVER_URL_PROPERTY, url);
        Configuration.saveMobileServiceUrl();
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // read returns -1 at the end of the body, which ends the loop.
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** Records what the listener is told. */
    static class Listener implements HttpRequestTask.HttpResultListener {
        Object successTag;
        HttpResult result;
        Integer failedType;
        boolean finished;

        @Override
        public void onPrepare(Object tag) {
        }

        @Override
        public void onSuccess(Object tag, HttpResult result) {
            successTag = tag;
            this.result = result;
        }

        @Override
        public void onFailed(Object tag, int type) {
            failedType = type;
        }

        @Override
        public void onFinish(Object tag) {
            finished = true;
        }
    }

    /**
     * Sends with tag 7 and version "v1", then polls up to 500 times at 10 ms each, idling the main
     * looper so callbacks posted there reach the listener. Only onFinish ends the wait, so the
     * listener is returned after both successes and failures.
     */
    private static Listener send(int method, String path, Map<String, String> params) throws Exception {
        Listener listener = new Listener();
        HttpClient.sendRequest(RuntimeEnvironment.getApplication(), listener, method, path, params,
                HttpNames.class, 7, "v1");
        for (int i = 0; i < 500 && !listener.finished; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the request finished", listener.finished);
        return listener;
    }

    @Test
    public void getAndPostReachTheListenerWithTheParsedData() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("classId", "12");
        Listener get = send(HttpClient.REQUEST_TYPE_GET, "/base/terms", params);
        // The tag comes back boxed as an Integer, which equals 7.
        assertEquals(7, get.successTag);
        assertEquals("[a, b]", String.valueOf(get.result.data));
        // The request arrives under /mobile/v1, with the version passed in send placed before the
        // path.
        String getRequest = received.get("/mobile/v1/base/terms");
        // A GET carries the parameters and a token in the query string.
        assertTrue(getRequest, getRequest.startsWith("GET ") && getRequest.contains("classId=12")
                && getRequest.contains("token="));

        params = new HashMap<String, String>();
        params.put("name", "张 三");
        Listener post = send(HttpClient.REQUEST_TYPE_POST, "/me/save", params);
        assertEquals(0, post.result.result);
        String postRequest = received.get("/mobile/v1/me/save");
        assertTrue(postRequest, postRequest.startsWith("POST ") && postRequest.contains("token="));
        // The POST body is URL-encoded, so it is decoded before the space and the Chinese
        // characters are compared.
        assertTrue(postRequest, java.net.URLDecoder.decode(postRequest, "UTF-8").contains("name=张 三"));
    }

    @Test
    public void failuresReportTheirReason() throws Exception {
        // The /bad reply cannot be parsed, so the failure is FAILED_OP_PARSE_RESULT.
        assertEquals(HttpRequestTask.FAILED_OP_PARSE_RESULT,
                (int) send(HttpClient.REQUEST_TYPE_GET, "/bad", null).failedType);

        int freePort;
        // Binding port 0 and then closing the socket gives a port nothing listens on. Both GET and
        // POST then fail to connect and report FAILED_OP_ENETUNREACH.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        serverUrl("http://127.0.0.1:" + freePort);
        assertEquals(HttpRequestTask.FAILED_OP_ENETUNREACH,
                (int) send(HttpClient.REQUEST_TYPE_GET, "/base/terms", null).failedType);
        assertEquals(HttpRequestTask.FAILED_OP_ENETUNREACH,
                (int) send(HttpClient.REQUEST_TYPE_POST, "/base/terms", null).failedType);
    }

    private static String reply(int encode, String content) {
        return "<content result=\"0\" encode=\"" + encode + "\">" + content + "</content>";
    }

    @Test
    public void parsesEachEncoding() throws Exception {
        String json = "{\"title\":\"t\",\"data\":[\"甲\",\"乙\"]}";
        HttpResult plain = HttpClient.parseHttpResult(reply(0, json), HttpNames.class);
        assertEquals("[甲, 乙]", String.valueOf(plain.data));
        assertEquals("t", plain.title);

        // Base64.DEFAULT ends its output with a line break, and encode 1 content still parses with
        // it.
        String base64 = Base64.encodeToString(json.getBytes("UTF-8"), Base64.DEFAULT);
        HttpResult decoded = HttpClient.parseHttpResult(reply(1, base64), HttpNames.class);
        assertEquals("[甲, 乙]", String.valueOf(decoded.data));
        // The encode attribute is kept on the result.
        assertEquals(1, decoded.encode);

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        OutputStream gzip = new GZIPOutputStream(zipped);
        gzip.write(json.getBytes("UTF-8"));
        gzip.close();
        // Encode 3 content is Base64 text of gzip bytes, so the parser decodes the Base64 and then
        // gunzips.
        String both = Base64.encodeToString(zipped.toByteArray(), Base64.DEFAULT);
        assertEquals("[甲, 乙]", String.valueOf(HttpClient.parseHttpResult(reply(3, both), HttpNames.class).data));

        // Encode 2 alone: an empty content is an empty string result.
        assertNull(HttpClient.parseHttpResult(reply(2, ""), HttpNames.class).data);
    }

    @Test
    public void parsesFailuresAndRejectsMissingAttributes() throws Exception {
        HttpResult refused = HttpClient.parseHttpResult(
                "<content result=\"1\" encode=\"0\">{\"title\":\"密码错误\",\"data\":null}</content>", HttpNames.class);
        assertEquals(1, refused.result);
        assertEquals("密码错误", refused.title);
        // A result of 1 is not success, whatever the title says.
        assertTrue(!HttpClient.isSuccess(RuntimeEnvironment.getApplication(), refused, "null"));

        try {
            // With no result attribute the parse throws rather than returning a result.
            HttpClient.parseHttpResult("<content encode=\"0\">{}</content>", HttpNames.class);
            fail("a reply with no result attribute is refused");
        } catch (Exception expected) {
        }
        // A blank reply gives null, not an exception.
        assertNull(HttpClient.parseHttpResult("  ", HttpNames.class));
    }
}

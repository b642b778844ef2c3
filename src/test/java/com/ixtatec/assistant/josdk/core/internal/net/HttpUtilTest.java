/*
 * Runs a JDK HttpServer on a free loopback port for each test and drives HttpUtil.post and
 * DownloadUtils.download against it. startServer registers three contexts and records the bound
 * port in base, and stopServer shuts the server down after each test, so every test gets a fresh
 * server. The post test checks that a 200 echo comes back unchanged, and that any other status
 * throws with the status and the error body in the message.
 */
package com.ixtatec.assistant.josdk.core.internal.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixtatec.assistant.josdk.SdkTestSupport;
import com.ixtatec.assistant.josdk.core.plugin.utils.DownloadUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the system for any free port, so repeated runs do not clash; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /echo answers 200 with the request body; /down answers 503 with an error text.
        server.createContext("/echo", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[1024];
                // Reads 1024-byte chunks until read returns -1 at end of stream, so a body of any
                // length is echoed whole.
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            reply(exchange, 200, body.toByteArray());
        });
        server.createContext("/down", exchange -> reply(exchange, 503, "维护中".getBytes(StandardCharsets.UTF_8)));
        // /chunked answers 200 in chunks, with no Content-Length.
        server.createContext("/chunked", exchange -> {
            // A response length of 0 makes HttpServer use chunked transfer encoding, so the client
            // sees no Content-Length header.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("plugin".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        // The real port is read back after start, since 0 was only a request for any port.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int code, byte[] body) throws java.io.IOException {
        // Headers, with the exact byte count as Content-Length, must be sent before anything is
        // written to the response body.
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postReturnsBodyOn200AndThrowsStatusAndErrorBodyOtherwise() throws Exception {
        String json = "{\"name\":\"张三\"}";
        // The echo includes Chinese text, so the assertion holds only if the bytes post sends
        // decode back to the same string.
        assertEquals(json, HttpUtil.post(base + "/echo", json));

        try {
            HttpUtil.post(base + "/down", "{}");
            fail("a 503 reply must throw");
        } catch (Exception e) {
            // The expected message is "HTTP " plus the status, a colon and the error body read
            // back as text.
            assertEquals("HTTP 503: 维护中", e.getMessage());
        }
    }

    @Test
    public void downloadOfAChunkedReplyWithoutLengthSucceeds() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "chunked");
        List<String> calls = new ArrayList<>();
        DownloadUtils.download(base + "/chunked", file.getPath(), new DownloadUtils.DownloadListener() {
            public void onSuccess(String downloadUrl, String filePath) { calls.add("onSuccess"); }
            public void onError(String downloadUrl, String errorMsg) { calls.add("onError " + errorMsg); }
            public void onProgress(long pro, long tot) { }
        });
        // The listener is called asynchronously, so the test idles until any callback has been
        // recorded before asserting.
        assertTrue(SdkTestSupport.idleUntil(() -> !calls.isEmpty()));
        // Exactly one onSuccess and no onError; a failure would appear as "onError" followed by
        // its message.
        assertEquals("[onSuccess]", calls.toString());
        assertEquals("plugin", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}

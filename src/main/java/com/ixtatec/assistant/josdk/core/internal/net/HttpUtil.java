/*
 * Performs blocking HTTP calls with HttpURLConnection. post sends a JSON body and returns the
 * UTF-8 response text. openForDownload issues a GET and hands the open response to the caller.
 * Both obtain connections from openConnection, which resolves relative paths against
 * NetApi.HOST_API, sets HTTPS hostname and socket-factory settings, and applies 10-second connect
 * and read timeouts. post disconnects in every case, while openForDownload disconnects only on
 * failure.
 */
package com.ixtatec.assistant.josdk.core.internal.net;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;

import com.ixtatec.assistant.josdk.core.feeds.bean.HttpResponse;
import com.ixtatec.assistant.josdk.core.internal.util.IOUtils;
import com.ixtatec.assistant.josdk.core.internal.util.UtilLog;
import com.ixtatec.assistant.josdk.core.plugin.utils.NetApi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class HttpUtil {
    private static final String POST = "POST";
    private static final String GET = "GET";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_LENGTH = "Content-Length";
    private static final int CONNECTION_TIMEOUT_MILLIS = 10000;
    private static final int READ_TIMEOUT_MILLIS = 10000;

    public static String post(String api, String request) throws Exception {
        HttpURLConnection con = openConnection(api);

        if (con == null) {
            throw new ConnectionException("无法开启对: " + api + "的链接");
        }

        try {

            if (TextUtils.isEmpty(request)) {
                prepareApiConnection(con, 0);
            } else {
                // Content-Length counts UTF-8 bytes, not characters; "中" is one char but three
                // bytes.
                prepareApiConnection(con, request.getBytes("utf8").length);
            }

            con.connect();

            boolean writeOk = IOUtils.write(con.getOutputStream(), request);

            if (!writeOk) {
                throw new IOException("无法写入 Connection.");
            }
            HttpResponse response = new HttpResponse(con);
            // Only 200 succeeds here, whereas openForDownload accepts any 2xx status.
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                return response.readUtf8();
            } else {
                throw new NetworkErrorException("HTTP " + response.getCode() + ": " + response.errorUtf8());
            }
        } finally {
            // The body has already been read into a string, so the connection is released on both
            // success and error.
            con.disconnect();
        }
    }

    /**
     * On success the caller owns the returned response and must close its connection, since it
     * stays open for streaming.
     */
    public static HttpResponse openForDownload(String url) throws Exception {
        HttpURLConnection con = openConnection(url);
        if (con == null) {
            throw new ConnectionException("无法开启对: " + url + "的链接");
        }
        try {
            prepareDownloadConnection(con);
            con.connect();
            HttpResponse response = new HttpResponse(con);
            int code = response.getCode();
            // Integer division keeps only the status class; 204 / 100 is 2 and passes, while 304 /
            // 100 is 3 and fails.
            if (code / 100 != 2) {
                throw new NetworkErrorException("HTTP " + response.getCode() + ": " + response.errorUtf8());
            }
            return response;
        } catch (Exception e) {
            // No response reaches the caller on an error, so the connection is released here.
            con.disconnect();
            throw e;
        }
    }

    /**
     * 调用 {@link HttpURLConnection#connect()} 方法前，使用此方法开启 Http 链接
     *
     * @param url 地址
     * @return HttpURLConnection 链接实例，如果为 null，说明发生异常
     */
    private static HttpURLConnection openConnection(String url) {
        try {
            HttpURLConnection con;
            // Anything not starting with "http", such as "user/login", is appended to
            // NetApi.HOST_API. Both http and https URLs are used as given.
            if (!url.startsWith("http")) {
                con = (HttpURLConnection) new URL(NetApi.HOST_API + url).openConnection();
            } else {
                con = (HttpURLConnection) new URL(url).openConnection();
            }
            // HTTPS connections get the hostname verifier and the CAKey socket factory before
            // connect, while plain HTTP connections get neither.
            if (con instanceof HttpsURLConnection) {
                ((HttpsURLConnection) con).setHostnameVerifier(new AllHostnameTrustVerifier());
                ((HttpsURLConnection) con).setSSLSocketFactory(CAKey.INSTANCE.getSSLSocketFactory());
            }
            configConnection(con);
            return con;
        } catch (Exception e) {
            UtilLog.logAE(e);
        }
        // A null result tells both callers to throw ConnectionException naming the URL.
        return null;
    }

    private static void configConnection(HttpURLConnection con) {
        con.setConnectTimeout(CONNECTION_TIMEOUT_MILLIS);
        con.setReadTimeout(READ_TIMEOUT_MILLIS);
    }

    private static void prepareApiConnection(HttpURLConnection con, int length) throws ProtocolException {
        con.setDoInput(true);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod(POST);
        con.addRequestProperty(CONTENT_TYPE, "application/json; charset=utf-8");
        // Set to the exact byte length computed by the caller, so it must match what IOUtils.write
        // sends.
        con.addRequestProperty(CONTENT_LENGTH, String.valueOf(length));
    }

    private static void prepareDownloadConnection(HttpURLConnection con) throws ProtocolException {
        con.setDoInput(true);
        // Downloads send no body, so output is disabled and no Content-Type or Content-Length is
        // added.
        con.setDoOutput(false);
        con.setUseCaches(false);
        con.setRequestMethod(GET);
    }
}

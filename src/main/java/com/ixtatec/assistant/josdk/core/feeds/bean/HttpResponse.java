package com.ixtatec.assistant.josdk.core.feeds.bean;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The reply of a connected HttpURLConnection. Whoever creates it owns it and closes it, which
 * disconnects the connection.
 */
public class HttpResponse implements Closeable {

    private final HttpURLConnection con;

    public HttpResponse(HttpURLConnection con) {
        this.con = con;
    }

    /**
     * The HTTP status; reading it waits for the reply.
     */
    public int getCode() throws IOException {
        return con.getResponseCode();
    }

    /**
     * The reply body as UTF-8 text; throws for an error status, whose body is in errorUtf8().
     */
    public String readUtf8() throws IOException {
        return readFully(con.getInputStream());
    }

    /**
     * The body of an error reply as UTF-8 text; "" when the server sent none (no error stream).
     */
    public String errorUtf8() throws IOException {
        InputStream error = con.getErrorStream();
        if (error == null) {
            return "";
        }
        return readFully(error);
    }

    @Override
    public void close() {
        con.disconnect();
    }

    /**
     * Always closes the stream, also when reading fails.
     */
    private static String readFully(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded only after the whole body is read, so a multi-byte character
            // split across two 4096-byte reads stays whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

package com.ixtatec.assistant.josdk.core.internal.net;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Source of the SSL socket factory for HTTPS requests. No certificate ships with the SDK, so this
 * is the platform default factory, which trusts the system's certificate authorities only.
 */
public enum CAKey {
    INSTANCE;

    /**
     * Never null: the platform creates its default factory on first use.
     */
    public SSLSocketFactory getSSLSocketFactory() {
        // This is the shared platform default, so a change made through
        // HttpsURLConnection.setDefaultSSLSocketFactory reaches these requests too.
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}

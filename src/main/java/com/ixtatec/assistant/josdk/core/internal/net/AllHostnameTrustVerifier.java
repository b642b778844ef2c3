/*
 * Delegates each hostname check to the platform's default HttpsURLConnection verifier, so
 * HttpUtil's HTTPS connections keep standard hostname matching.
 */
package com.ixtatec.assistant.josdk.core.internal.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 使用系统默认规则校验主机名
 */
public class AllHostnameTrustVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}

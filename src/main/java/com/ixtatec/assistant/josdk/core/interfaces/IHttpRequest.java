/*
 * Abstracts HTTP posting of string bodies and the adding of shared parameters to request strings.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

import android.content.Context;

public interface IHttpRequest {
     String post(String url, String param);

    String fillPublicParams(Context context, String param);
}

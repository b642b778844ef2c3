/*
 * Thrown by HttpUtil when no connection object could be opened for an address.
 */
package com.ixtatec.assistant.josdk.core.internal.net;

import android.accounts.NetworkErrorException;

/**
 * 无法开启链接
 */
public class ConnectionException extends NetworkErrorException {
    public ConnectionException(String message) {
        super(message);
    }
}

/*
 * Login result callback; SUCCESS, equal to 0, is its success code.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

public interface LoginListener {
    int SUCCESS = 0;
    void onFail(int errorCode, String msg);
    void onSuccess(int code, String msg);
}

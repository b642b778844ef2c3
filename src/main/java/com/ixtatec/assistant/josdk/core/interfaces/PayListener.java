/*
 * Payment callback: success carries goods, order and custom data; failure carries a code and
 * message.
 */
package com.ixtatec.assistant.josdk.core.interfaces;

public interface PayListener {
    void onPaySuccess(int code, String goodId, String orderId, String customData);
    void onPayFail(int errorCode, String msg);

}

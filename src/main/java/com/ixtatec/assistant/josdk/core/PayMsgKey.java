/*
 * String constants whose values are the literal key names of pay message fields.
 */
package com.ixtatec.assistant.josdk.core;

public interface PayMsgKey {
    String payCode = "payCode";
    String CP_ORDER_ID = "cpOrderId";
    String TRANS_ID = "transId";
    String AMOUNT = "amount";
    String ITEM = "item";
    String PRICE = "price";
    String CNT = "cnt";
    String RESERVED = "RESERVED";
    String PLATFORM = "platform";
    String ORDER_ID = "orderId";
}

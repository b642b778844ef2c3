/*
 * Queries the payment server and translates payment results. queryPayResult posts an order id and
 * amount as JSON and wraps the reply in an OrderStausEntity. transformStateToPayCode maps the
 * class's state constants to PayCode values through a table filled once when the class loads, and
 * stringifyError turns a code into a message.
 */
package com.ixtatec.assistant.josdk.core.internal.net.service;

import android.util.SparseIntArray;

import com.ixtatec.assistant.josdk.core.PayCode;
import com.ixtatec.assistant.josdk.core.internal.net.HttpRequester;
import com.ixtatec.assistant.josdk.core.plugin.entity.OrderStausEntity;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayService {
    private static final SparseIntArray codeTransformer;

    public static final int ERROR_OVER_CREATE = 0;
    public static final int ERROR_PAY_CANCELLED = 1;
    public static final int SUCCESS_PAY_SUCCEED = 2;
    public static final int ERROR_PAY_FAILED = 4;

    /**
     * 向服务器查询订单的支付状态，无返回内容时返回null
     */
    public static OrderStausEntity queryPayResult(String orderId, String amount) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("orderId", orderId);
        obj.put("amount", amount);

        // A null reply gives null. A reply that is not a JSON object makes the JSONObject
        // constructor throw JSONException to the caller.
        String content = HttpRequester.getInstance().post("/api/v3/order/pay_status_query", obj.toString());
        if (content == null) {
            return null;
        } else {
            return new OrderStausEntity(new JSONObject(content));
        }
    }

    static {
        codeTransformer = new SparseIntArray();
        codeTransformer.put(ERROR_OVER_CREATE, PayCode.PAY_USER_OVER_CREATE_ORDER);
        codeTransformer.put(ERROR_PAY_CANCELLED, PayCode.USER_CANCEL_ORDER);
        codeTransformer.put(SUCCESS_PAY_SUCCEED, PayCode.PAY_SUCCESS_CODE);
        codeTransformer.put(ERROR_PAY_FAILED, PayCode.PAY_ERROR_CODE);
    }

    public static String stringifyError(int errCode) {
        String errMsg = PayCode.errors.get(errCode);
        if (errMsg == null) {
            // When errors holds no message for the code, the fixed text for an unknown error is
            // returned, so the result is never null.
            return "未知错误";
        }
        return errMsg;
    }

    public static int transformStateToPayCode(int state) {
        // The key check is needed because SparseIntArray.get returns 0 for a missing key, and that
        // 0 could not be told apart from a mapped value. An unmapped state such as 3 gives -1.
        if (codeTransformer.indexOfKey(state) < 0) {
            return -1;
        }
        return codeTransformer.get(state);
    }
}

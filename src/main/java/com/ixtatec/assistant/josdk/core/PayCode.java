package com.ixtatec.assistant.josdk.core;

import android.util.SparseArray;

/**
 * Payment status codes plus a lookup of display messages keyed by code.
 */
public interface PayCode {
    int REQUEST_PAY_START_CODE = 10000;
    /**
     * 支付错误码
     */
    int PAY_UNKNOWN = -1;               // 未知错误
    int PAY_SUCCESS_CODE = 0;           // 交易成功状态
    int PAY_START_CODE = 1;             // 交易开始状态
    int PAY_SUBMIT_SUCCESS_CODE = 2;    // 提交订单成功
    int PAY_SUBMIT_ERROR_CODE = 3;      // 提交订单异常
    int PAY_PROCESS_THIRD_CODE = 4;     // 跳转到第三方过程中的状态
    int PAY_USER_OVER_CREATE_ORDER = 6; // 服务器异常
    /**
     * The code a cancel reaches the game with (the cancel button, an order left unpaid): the value
     * of PAY_START_CODE, whose message reads as a user cancel.
     */
    int USER_CANCEL_ORDER = 1;          // 用户取消支付
    int PAY_QUERY_PAY_RESULT_ERROR = 8; // 查询支付结果异常
    int PAY_ERROR_CODE = 9;             // 支付发生异常
    int PAY_PARAMETER_EXCEPTION = 10;   // 支付参数异常
    int REQUIRED_AUTH_CODE = 1026;      // 需要授权

    /**
     * Double-brace init builds an anonymous SparseArray subclass; codes without an entry, such as
     * PAY_UNKNOWN, REQUIRED_AUTH_CODE and REQUEST_PAY_START_CODE, make get() return null.
     */
    SparseArray<String> errors = new SparseArray<String>() {{
        put(PAY_SUCCESS_CODE, "支付成功");
        // The message stored for PAY_START_CODE reads as a user cancel, not a start state.
        put(PAY_START_CODE, "用户取消支付");
        put(PAY_SUBMIT_SUCCESS_CODE, "未完成支付");
        put(PAY_SUBMIT_ERROR_CODE, "提交订单失败");
        put(PAY_PROCESS_THIRD_CODE, "创建订单成功, 等待支付结果");
        put(PAY_USER_OVER_CREATE_ORDER, "服务器异常");
        put(PAY_QUERY_PAY_RESULT_ERROR, "数据异常");
        put(PAY_ERROR_CODE, "支付失败");
        put(PAY_PARAMETER_EXCEPTION, "支付参数异常");
    }};
}

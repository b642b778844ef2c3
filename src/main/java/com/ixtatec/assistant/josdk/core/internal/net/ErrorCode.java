/*
 * Integer codes shared by the network layer and its callers. Values 0 to 20 are service result
 * codes. The negative values are payment and client-install results. The higher values are token,
 * update and user codes. HttpRequester compares a response's "rc" field against EXPIRE_TOKEN_CODE,
 * LOGIN_AGAIN and USER_NOT_EXIST. Several names share a value, so switch statements cannot list
 * both names as separate cases.
 */
package com.ixtatec.assistant.josdk.core.internal.net;

public class ErrorCode {
    /**
     * 成功
     */
    public static final int SUCCESS = 0;
    /**
     * 失败
     */
    public static final int FAIL = 0x80000000;
    /**
     * 未绑定手机
     */
    public static final int ERROR_NO_BIND_TELEPHONE = 1;
    /**
     * 用户名或密码错误
     */
    public static final int ERROR_USER_NAME_OR_PSW_IS_EMPTY = 2;
    /**
     * 验证失败
     */
    public static final int ERROR_CERTIFY_FAIL = 3;
    /**
     * 参数错误
     */
    public static final int ERROR_PARAMETER = 4;
    /**
     * 手机号码有误
     */
    public static final int ERROR_TEL_NUMBER_EXCEPTION = 5;
    /**
     * 平台账号信息错误，平台没有返回 uid
     */
    public static final int ERROR_PLATFORM_ACCOUNT_INFO = 6;
    /**
     * 平台授权异常
     */
    public static final int ERROR_PLATFORM_AUTH = 7;
    /**
     * 重新获取验证码异常
     */
    public static final int ERROR_RESEND_VER_CODE = 8;
    /**
     * 图形验证码错误
     */
    public static final int ERROR_PIC_VER_CODE = 9;
    /**
     * 系统错误, 发送短信校园错误
     */
    public static final int ERROR_SYSTEM_SEND_MESSAGE = 10;
    /**
     * 验证码发送失败
     */
    public static final int ERRPR_SEND_VER_FAIL = 11;
    /**
     * 登录失败
     */
    public static final int ERROR_LOGIN_FAIL = 12;
    /**
     * 需要手动登录
     */
    public static final int ERROR_LOGIN_AGAIN = 13;
    /**
     * 系统异常, 请输入验证码
     */
    public static final int ERROR_SYSTEM_PLEASE_INPUT_CAPTCHA = 14;
    /**
     * 发送过于频繁
     */
    public static final int ERROR_SEND_MORE = 15;
    /**
     * 验证码错误
     */
    public static final int ERROR_VER_CODE = 16;
    /**
     * 是weixin账号 绑定失败
     */
    public static final int ERROR_ISBIND_WECHAT = 17;
    /**
     * 是qq账号 绑定失败
     */
    public static final int ERROR_ISBIND_QQ = 18;
    /**
     * 是老版本用户 绑定失败
     */
    public static final int ERROR_ISBIND_OLD_USER = 19;
    /**
     * 超过最大短信发送数量，请稍后再试
     */
    public static final int ERROR_MAX_SMS_COUNT = 20;
    /**
     * QQ、微信支付失败
     */
    public static final int QQ_PAY_ERROR = -6;
    /**
     * Payment failures use the negative range, so they can never collide with the positive service
     * codes.
     */
    public static final int WECHAT_PAY_ERROR = -7;
    /**
     * pay return code
     */
    public static final int DATA_ERROR_CODE = -1;
    public static final int SERVER_ERROR_CODE = -2;
    public static final int ALI_PAY_ERROR_CODE = -3;

    public static final int QQ_UNINSTALL_CODE = -4;
    public static final int WECHAT_UNINSTALL_CODE = -5;

    /**
     * The codes from here down form a second group that is separate from the 1 to 20 sequence
     * above.
     */
    public static final int ERROR_INVALID_TOKEN = 100;
    public static final int ERROR_SHOULD_UPDATE = 101;
    public static final int USER_NOT_EXIST = 1003;
    /**
     * Same value as SUCCESS; a response whose "rc" is 0 takes HttpRequester's success branch.
     */
    public static final int SUCCESS_CODE = 0;
    /**
     * An "rc" of this value makes HttpRequester log the user out.
     */
    public static final int EXPIRE_TOKEN_CODE = 20003;
    /**
     * Same value as ERROR_LOGIN_AGAIN, and handled exactly like EXPIRE_TOKEN_CODE.
     */
    public static final int LOGIN_AGAIN = 13;
}

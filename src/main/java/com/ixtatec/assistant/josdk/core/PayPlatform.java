/*
 * Lists four payment platforms, each with a name string spelled the same as its constant and
 * returned by getName.
 */
package com.ixtatec.assistant.josdk.core;

public enum PayPlatform {
    alipay("alipay"),     //支付宝支付
    wechat("wechat"),   // 微信支付
    qq("qq"),
    ggCoin("ggCoin");


    private String name;

    PayPlatform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * Collects the details of one payment through chained setters, each of which returns this, and
 * flattens them into a Bundle with toBundle. Fields that are never set stay null, or 0 for count.
 */
package com.ixtatec.assistant.josdk.core.params;

import android.os.Bundle;

import com.ixtatec.assistant.josdk.SDKCenter;

public final class PayParams {
    private String orderDetail;
    private String itemName;
    private String price;
    private String amount;
    private String cpOrderId;
    private String reserved;
    private int count;

    private String transId;

    public PayParams() {
    }

    /**
     * Three Bundle keys differ from their field names: itemName goes under "item", orderDetail
     * under "order_detail" and count under "cnt". Null fields are still put, so every key is
     * present.
     */
    public Bundle toBundle() {
        Bundle params = new Bundle();
        params.putString("item", itemName);
        params.putString("amount", amount);
        params.putString("transId", transId);
        params.putString("order_detail", orderDetail);
        params.putString("reserved", reserved);
        params.putString("price", price);
        params.putString("cpOrderId", cpOrderId);
        // The host package name is read from SDKCenter each time the Bundle is built rather than
        // stored here. It therefore reflects SDKCenter at build time.
        params.putString("appPackage", SDKCenter.share().getHostPackageName());
        // count is an int, so it is added with putInt and reads back as 0 when setCount was never
        // called.
        params.putInt("cnt", count);
        return params;
    }

    /**
     * 设置订单详情
     *
     * @param orderDetail 订单详情
     */
    public PayParams setOrderDetail(String orderDetail) {
        this.orderDetail = orderDetail;
        return this;
    }

    /**
     * 设置物品的名称
     *
     * @param itemName 物品的名称
     * @return {@link PayParams}
     */
    public PayParams setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    /**
     * 设置价格
     *
     * @param price 账单的价格
     */
    public PayParams setPrice(String price) {
        this.price = price;
        return this;
    }

    /**
     * 设置金额
     *
     * @param amount 金额
     */
    public PayParams setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    /**
     * 设置CP订单号
     *
     * @param cpOrderId 订单号
     */
    public PayParams setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    /**
     * 设置保留字段
     *
     * @param reserved 保留字段
     */
    public PayParams setReserved(String reserved) {
        this.reserved = reserved;
        return this;
    }

    /**
     * 设置数量
     *
     * @param count 数量
     */
    public PayParams setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * 设置交易ID
     *
     * @param transId 交易ID
     */
    public PayParams setTransId(String transId) {
        this.transId = transId;
        return this;
    }

    /**
     * Lists every field but not the host package name, which toBundle adds even though this object
     * does not hold it.
     */
    @Override public String toString() {
        return "PayParams{" +
                "orderDetail='" + orderDetail + '\'' +
                ", itemName='" + itemName + '\'' +
                ", price='" + price + '\'' +
                ", amount='" + amount + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", reserved='" + reserved + '\'' +
                ", count=" + count +
                ", transId='" + transId + '\'' +
            '}';
    }
}

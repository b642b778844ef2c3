/*
 * Wraps a yuan amount held as a float together with a BigDecimal copy. minus and multiply do their
 * arithmetic in BigDecimal and round back to float for each new immutable Money.
 */
package com.ixtatec.assistant.josdk.core.plugin.utils;

import java.math.BigDecimal;

/**
 * 人民币金额
 */
public class Money {


    private final float yuan;
    private final BigDecimal bigDecimalYuan;

    public Money(float yuan) {
        this.yuan = yuan;
        // new BigDecimal(float) widens to double and keeps its exact binary value, so 0.1f becomes
        // 0.100000001490116...; results are only as exact as the float.
        bigDecimalYuan = new BigDecimal(yuan);
    }

    public float getYuan() {
        return yuan;
    }

    /**
     * Negative amounts become 0; all others pass through unchanged.
     */
    public float getYuanClampDown() {
        return yuan < 0 ? 0 : yuan;
    }

    public int toCoinIntClampDown() {
        // Converts yuan to tenths and forces a minimum of 1. For example, 2.34 gives round(23.4) =
        // 23, while 0.05, 0 or any negative amount gives 1.
        int result = Math.round(this.yuan * 10);
        if (result <= 1) {
            return 1;
        }
        return result;
    }

    public Money minus(Money money) {
        BigDecimal bigDecimal = this.bigDecimalYuan.subtract(money.bigDecimalYuan);
        return new Money(bigDecimal.floatValue());
    }

    public Money multiply(float multiplier) {
        BigDecimal result = this.bigDecimalYuan.multiply(new BigDecimal(multiplier));
        return new Money(result.floatValue());

    }
}

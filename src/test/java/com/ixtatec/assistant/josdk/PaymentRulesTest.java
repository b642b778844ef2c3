/*
 * Checks two pure rules by calling them directly, with no views or backend. PayService turns a
 * backend order status into the game's result code and message, and Money applies a coupon, then a
 * rate, and turns yuan into coins with clamping.
 */
package com.ixtatec.assistant.josdk;

import com.ixtatec.assistant.josdk.core.internal.net.service.PayService;
import com.ixtatec.assistant.josdk.core.plugin.utils.Money;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The rules the payment jobs rest on: the order status the backend reports turned into the code
 * and message the game gets, and the yuan and coin sums the checkout shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    @Test
    public void payServiceMapsOrderStatusToCodeAndMessage() {
        // Pairs of {order status, result code}: 0 gives 6, 1 gives 1, 2 gives 0, 4 gives 9, and 3
        // or −1 fall through to −1.
        int[][] statusToCode = {{0, 6}, {1, 1}, {2, 0}, {4, 9}, {3, -1}, {-1, -1}};
        for (int[] pair : statusToCode) {
            assertEquals("status " + pair[0], pair[1], PayService.transformStateToPayCode(pair[0]));
        }
        assertEquals("支付成功", PayService.stringifyError(0));
        assertEquals("用户取消支付", PayService.stringifyError(1));
        assertEquals("服务器异常", PayService.stringifyError(6));
        assertEquals("数据异常", PayService.stringifyError(8));
        assertEquals("支付失败", PayService.stringifyError(9));
        assertEquals("未知错误", PayService.stringifyError(-1));
    }

    @Test
    public void moneyTakesCouponThenRateAndConvertsToCoins() {
        // (10 − 2.5) × 0.8 = 6.0 yuan, which is 60 coins at 10 coins a yuan.
        Money price = new Money(10f).minus(new Money(2.5f)).multiply(0.8f);
        assertEquals(6f, price.getYuanClampDown(), 1e-4);
        assertEquals(60, price.toCoinIntClampDown());
        assertEquals(64, new Money(6.4f).toCoinIntClampDown());

        Money overCoupon = new Money(2f).minus(new Money(5f));
        // minus keeps a negative sum when the coupon is worth more; only getYuanClampDown floors
        // it at 0.
        assertEquals(-3f, overCoupon.getYuan(), 1e-4);
        assertEquals(0f, overCoupon.getYuanClampDown(), 0f);
        // Tiny and negative sums still give 1 coin: 0.04 yuan and −1.5 yuan both come out as 1.
        assertEquals(1, new Money(0.04f).toCoinIntClampDown());
        assertEquals(1, overCoupon.multiply(0.5f).toCoinIntClampDown());
    }
}

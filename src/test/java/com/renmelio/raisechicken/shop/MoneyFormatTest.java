package com.renmelio.raisechicken.shop;

import org.junit.Test;

import java.text.DecimalFormat;

import static com.renmelio.ecommerce.activity.MoneyFormatKt.formatCents;
import static org.junit.Assert.assertEquals;

/** The order detail shows postage and price in yuan; a postage that is not a number must not crash it. */
public class MoneyFormatTest {

    @Test
    public void centsThatAreNotANumberShowAsZero() {
        DecimalFormat yuan = new DecimalFormat("0.##");
        assertEquals("12.5", formatCents("1250", yuan));
        assertEquals("0", formatCents("待定", yuan));
    }
}

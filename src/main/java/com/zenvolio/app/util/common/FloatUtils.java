/*
 * Formats doubles as text through DecimalFormat patterns held by the PriceFormat enum, whose
 * toString returns the pattern.
 */
package com.zenvolio.app.util.common;

import java.text.DecimalFormat;

/**
 * 浮点数格式化工具类
 */
public class FloatUtils {

    public static enum PriceFormat {
        /** 有后两位小数,不足2位补0 */
        ZERO_POINT_ZERO_ZERO("0.00"),
        /** 前两位和有后两位小数,不足2位补0 */
        ZERO_ZERO_POINT_ZERO_ZERO("00.00"),
        /** 前两位和有后一位小数,不足2位补0 */
        ZERO_ZERO_POINT_ZERO("00.0");

        private String format;

        private PriceFormat(String format) {
            this.format = format;
        }

        @Override
        public String toString() {
            return this.format;
        }
    }

    /**
     * A new DecimalFormat is built per call with the default locale's symbols and half-even
     * rounding. For example, 3.456 with 0.00 gives "3.46", and 5.5 with 00.0 gives "05.5".
     */
    public static String priceFormat(double num, PriceFormat format) {
        DecimalFormat decimalFormat = new DecimalFormat(format.toString());
        return decimalFormat.format(num);
    }
}

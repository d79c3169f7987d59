/*
 * Rounds, divides and multiplies doubles through BigDecimal built from each value's decimal
 * string. This means the printed digits are used, not the binary expansion of the double. Rounding
 * is half-up, and NaN or infinite inputs fail to parse.
 */
package com.nortevio.support.core.utils;

import java.math.BigDecimal;

public class DecimalUtils {

    /**
     * scale is the number of digits after the point. For example, divide3(2, 3, 2) gives 0.67. A
     * zero divisor throws ArithmeticException.
     */
    public static double divide3(double d1, double d2, int scale){
        BigDecimal b1 = new BigDecimal(String.valueOf(d1));
        BigDecimal b2 = new BigDecimal(String.valueOf(d2));
       return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    public static double multiply2(double d1, double d2){
        BigDecimal b1 = new BigDecimal(String.valueOf(d1));
        BigDecimal b2 = new BigDecimal(String.valueOf(d2));
        return b1.multiply(b2).doubleValue();
    }

  /**
   * Trailing zeros are kept. format(2.5, 2) returns "2.50", and format(1.005, 2) returns "1.01".
   */
  public static String format(double money, int scale){
      BigDecimal bigDecimal=new BigDecimal(String.valueOf(money));
      BigDecimal multiply = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
      return multiply.toString();
    }

    public static double round(double d, int scale) {
        BigDecimal b = new BigDecimal(String.valueOf(d));
        return b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}

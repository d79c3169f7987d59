/*
 * Turns raw amounts into short display strings and picks a rise/fall colour for an index quote.
 * formatLargeNumber divides by ten thousand or by one hundred million once a value passes those
 * bounds, then appends the matching Chinese unit. getChangeColor compares the index's open with
 * its previous close.
 */
package com.mt.trader.app.module.quote.detail;

import com.nortevio.ngt.quotation.data.HKIndex;
import com.lorneza.numberformat.FdStockUtils;
import com.mt.trader.app.module.NBApplication;

public class PriceFormatter {

    /**
     * Values below 10000, negatives included, are formatted unscaled. 12,345,678 is passed to the
     * formatter as 1234.5678 with 万 appended, and 250,000,000 as 2.5 with 亿. A null argument
     * throws when it is unboxed in the first comparison.
     */
    public static String formatLargeNumber(Double value) {
        if (value == 0) {
            return "0";
        } else if (value < 10000D) {
            if((int)(value/1000)!=0){
                return com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(value, true, 2);
            } else if((int)(value/100)!=0){
                return com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(value, true, 2);
            } else {
                return com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(value, true, 2);
            }

        } else if (value < 100000000D) {
            if((int)(value/10000000)!=0){
                return com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(value/10000D, true, 2) + "万";
            }else if((int)(value/1000000)!=0){
                return com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(value/10000D, true, 2) + "万";
            }else {
                return com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(value/10000D, true, 2) + "万";
            }

        } else {
            return com.nortevio.ngt.quotation.utils.PriceUtils.formatNumber(value / 100000000D, true, 2) + "亿";
        }
    }

    public static int getChangeColor(HKIndex hkIndex) {
        int color;
        if (hkIndex != null) {
            color = com.velretro.quoteutils.QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), (float) (hkIndex.open - hkIndex.preClose));
        } else {
            color = com.velretro.quoteutils.QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), 0f);
        }
        return color;
    }
}

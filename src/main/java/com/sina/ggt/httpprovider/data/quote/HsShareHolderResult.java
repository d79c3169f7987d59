/*
 * Holds a shareholder response: errorCode, errorMsg and Ei, plus an HsShareHolder with two
 * ShareHolder lists and one LiftingSaleShares record. Only ShareHolder has logic; it formats
 * HolderSumChg as a signed change divided by 10,000 and rounded to two decimals.
 */
package com.sina.ggt.httpprovider.data.quote;

import com.google.common.primitives.Doubles;

import java.math.BigDecimal;
import java.util.List;

public class HsShareHolderResult {

    public int errorCode;
    public String errorMsg;
    public int Ei;

    public HsShareHolder data;

    public static class HsShareHolder {
        public List<ShareHolder> LargestShareholder;
        public LiftingSaleShares LiftingSaleShares;
        public List<ShareHolder> MajorShareholdersCirculation;


        public static class ShareHolder {
            public String ShHolderName;
            public String Rank;
            public String DateTim;
            public String HolderSumChg;
            public double HolderRto;

            /**
             * 持仓变化
             */
            public String getholderStockChanged() {
                // Text that does not parse is returned unchanged. Otherwise "123456" parses to
                // 123456.0, moves four places left to 12.34560 and rounds half up to "+12.35";
                // "-5000" formats its absolute value and becomes "-0.50"; zero returns the literal
                // "不变" (unchanged).
                Double result = Doubles.tryParse(HolderSumChg);
                if (result == null)
                    return HolderSumChg;
                if (result > 0) {
                    return "+" + BigDecimal.valueOf(result).movePointLeft(4).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                } else if (result < 0) {
                    return "-" + BigDecimal.valueOf(Math.abs(result)).movePointLeft(4).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                } else {
                    return "不变";
                }
            }

        }

        public static class LiftingSaleShares {
            public String Symbol;
            public String NewListingRto;
            public String ListDate;
            public String LimEventType;
            public String NewListingSkamt;
        }


    }
}

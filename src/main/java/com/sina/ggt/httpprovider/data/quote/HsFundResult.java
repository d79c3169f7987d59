package com.sina.ggt.httpprovider.data.quote;

import java.util.List;

/**
 * 沪深资金 (getHsFund): errorCode 0 means datas holds the fund flow, one entry per trading day,
 * oldest first.
 */
public class HsFundResult {

    public int errorCode;

    public List<HsFundInfo> datas;

    /**
     * One trading day's fund flow in yuan: main-force inflow and outflow, their net, and the net
     * of each order size.
     */
    public static class HsFundInfo {
        /** Trading day, in a form DateTime.parse reads (e.g. "2020-06-18"). */
        public String Trad;
        public double MainIn;
        public double MainOut;
        public double NetMainIn;
        public double NetMaxFund;
        public double NetBigFund;
        public double NetMidFund;
        public double NetMinFund;
    }
}

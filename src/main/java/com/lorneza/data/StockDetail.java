package com.lorneza.data;

/**
 * Reply of StockDetailApi.getStockDetail.
 */
public class StockDetail {

    public String name;

    public String symbol;

    public String market;

    public String exchange;

    public String ei;

    public String futureType;

    public String isDerivative;

    public String sharesOut;

    /**
     * 1 for an ETF.
     */
    public int isEtf;

    /**
     * 融资比例 (text, e.g. "50"); empty when the stock can't be financed.
     */
    public String loanRate;

    /**
     * 融资等级; "N" hides the financing badge.
     */
    public String level;

    /**
     * "1" when the stock trades as a CFD.
     */
    public String tradeAsCfd;

    public Mortgage mortgage;

    public CfdInfo cfdInfo;

    public ShortDetail shortDetail;

    /**
     * The A/H share of the same company.
     */
    public RelationStock relation_stock;

    public double FivedayClose;

    public double TwentyDayClose;

    public double SixtyDayClose;

    /**
     * 52周均价
     */
    public double Fifthtwoweekmean;

    /**
     * 每股净资产
     */
    public double NetAssetPS;

    /**
     * 抵押：is_mortgage "1" when the stock can be pledged, rate the pledge rate in percent.
     */
    public static class Mortgage {
        public String is_mortgage;
        public double rate;
    }

    /**
     * CFD 信息：杠杆比例，是否可做空 ("1")，做空利率（百分比）。
     */
    public static class CfdInfo {
        public String leverage_ratio;
        public String enable_empty;
        public String empty_rate;
    }

    /**
     * 做空：ib_trader "1" when the stock trades through IB, can_short "1" when it may be sold short.
     */
    public static class ShortDetail {
        public String ib_trader;
        public String can_short;

        public boolean isIBTrader() {
            return "1".equals(ib_trader);
        }

        public boolean canShort() {
            return "1".equals(can_short);
        }
    }

    public static class RelationStock {
        public String name;
        public String symbol;
        public String market;
        public String exchange;
        public String ei;
    }
}

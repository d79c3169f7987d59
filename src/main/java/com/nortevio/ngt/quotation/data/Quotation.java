package com.nortevio.ngt.quotation.data;

/**
 * A quotation as the lists show it: the name, where it trades, and the latest price and change.
 */
public class Quotation {

    public enum STATE {
        NORMAL,
        SUSPENDED,
        DELISTED
    }

    public String name;

    public String code;

    public String market;

    public String exchange;

    public String ei;

    public boolean isTop;

    public Float now;

    public float upDown;

    public float upDownPercent;

    public STATE state;

    /**
     * market followed by code, e.g. "sh" + "600000".
     */
    public String getMarketCode() {
        return market + code;
    }

    public void copy(Quotation quotation) {
        this.name = quotation.name;
        this.code = quotation.code;
        this.market = quotation.market;
        this.exchange = quotation.exchange;
        this.ei = quotation.ei;
        this.isTop = quotation.isTop;
        this.now = quotation.now;
        this.upDown = quotation.upDown;
        this.upDownPercent = quotation.upDownPercent;
        this.state = quotation.state;
    }
}

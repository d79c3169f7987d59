package com.lorneza.data;

/**
 * A sector or industry whose instruments are listed through QuoteRequests. upDown, when set, is
 * the sort order as a number.
 */
public class Industry {

    public String name;

    public String symbol;

    public String market;

    public String exchange;

    public String upDown;

    public String sortField;

    public String getName() {
        return name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getMarket() {
        return market;
    }

    public String getUpDown() {
        return upDown;
    }

    public void setUpDown(String upDown) {
        this.upDown = upDown;
    }

    public String getSortField() {
        return sortField;
    }
}

package com.sina.ggt.widget.floatview;

/**
 * The stock whose detail page is showing (sticky), so the quote float window does not open it again.
 */
public class CurrentStockEvent {
    public String market;
    public String code;

    public CurrentStockEvent(String market, String code) {
        this.market = market;
        this.code = code;
    }
}

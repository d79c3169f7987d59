/*
 * Mutable holder for two strings, random_code and tradeToken, read and written through plain
 * getters and setters with no checks.
 */
package com.sina.ggt.httpprovider.data;

public class TradeAuth {

    private String random_code;
    private String tradeToken;

    public String getRandom_code() {
        return random_code;
    }
    public String getTradeToken() {
        return tradeToken;
    }
    public void setRandom_code(String random_code) {
        this.random_code = random_code;
    }
    public void setTradeToken(String tradeToken) {
        this.tradeToken = tradeToken;
    }
}

/*
 * Describes one ETF through ten string fields behind plain getters and setters, with no parsing or
 * checks. Numeric-looking values such as beta, pe and totalmanaged are kept as text, so any
 * formatting they arrive with is preserved and callers must parse them before doing arithmetic.
 */
package com.sina.ggt.httpprovider.data.etf;

public class HkUsEtfInfo {
    /**
     * beta : 贝塔值
     * currency : 货币类型
     * dividend : 分红
     * fluctuate : 资产波动性
     * investmentarea : 投资领域
     * investmentemphasis : 投资重心
     * market : 指数所在的市场（HK，US，CN）
     * pe : 市盈率
     * symbol : etf股票代码
     * totalmanaged : 资产规模
     */

    private String beta;
    private String currency;
    private String dividend;
    private String fluctuate;
    private String investmentarea;
    private String investmentemphasis;
    private String market;
    /**
     * pe is text, so it may hold anything, including an empty string; parse it defensively before
     * comparing values.
     */
    private String pe;
    private String symbol;
    private String totalmanaged;

    /**
     * Returns null when beta was never set, not an empty string.
     */
    public String getBeta() {
        return beta;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDividend() {
        return dividend;
    }

    public String getFluctuate() {
        return fluctuate;
    }

    public String getInvestmentarea() {
        return investmentarea;
    }

    public String getInvestmentemphasis() {
        return investmentemphasis;
    }

    public String getMarket() {
        return market;
    }

    public String getPe() {
        return pe;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTotalmanaged() {
        return totalmanaged;
    }

    public void setBeta(String beta) {
        this.beta = beta;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDividend(String dividend) {
        this.dividend = dividend;
    }

    public void setFluctuate(String fluctuate) {
        this.fluctuate = fluctuate;
    }

    public void setInvestmentarea(String investmentarea) {
        this.investmentarea = investmentarea;
    }

    public void setInvestmentemphasis(String investmentemphasis) {
        this.investmentemphasis = investmentemphasis;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public void setPe(String pe) {
        this.pe = pe;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Stores the text as given; no unit or scale is applied to totalmanaged.
     */
    public void setTotalmanaged(String totalmanaged) {
        this.totalmanaged = totalmanaged;
    }
}

/*
 * Holds one sector index snapshot for ETF views: the plate's exchange, category, code, name, price
 * change and change rate, plus a list of InfoStock constituents with their own prices and volumes.
 * Each private field is exposed through a plain getter and setter with no checks or conversion, so
 * whatever is set is exactly what is read back.
 */
package com.sina.ggt.httpprovider.data.etf;

import java.util.List;

public class ETFInfoData {
    /**
     * exchange : 在板块指数所处的交易所（用于前端展示）
     * platePxChange : 板块指数涨跌额
     * platecate : 板块种类
     * platecode : 板块编号
     * platename : 板块名称
     * platepxChangeRate : 板块指数涨跌幅
     * stock : [{"amount":213,"exchange":"成分股所在的交易所","lastPrice":2,"market":"成分股所在的市场（HK，US，CN）","name":"成分股名称","pxChange":13,"pxChangeRate":6,"symbol":"成分股股票代码","volume":1}]
     */

    private String exchange;
    /**
     * Change amount and change rate are separate doubles; nothing here derives one from the other,
     * so both must be supplied.
     */
    private double platePxChange;
    private String platecate;
    private String platecode;
    private String platename;
    private double platepxChangeRate;
    private List<InfoStock> stock;

    public String getExchange() {
        return exchange;
    }

    public double getPlatePxChange() {
        return platePxChange;
    }

    public String getPlatecate() {
        return platecate;
    }

    public String getPlatecode() {
        return platecode;
    }

    public String getPlatename() {
        return platename;
    }

    public double getPlatepxChangeRate() {
        return platepxChangeRate;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by a caller show up in this
     * object; it is null until set.
     */
    public List<InfoStock> getStock() {
        return stock;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setPlatePxChange(double platePxChange) {
        this.platePxChange = platePxChange;
    }

    public void setPlatecate(String platecate) {
        this.platecate = platecate;
    }

    public void setPlatecode(String platecode) {
        this.platecode = platecode;
    }

    public void setPlatename(String platename) {
        this.platename = platename;
    }

    public void setPlatepxChangeRate(double platepxChangeRate) {
        this.platepxChangeRate = platepxChangeRate;
    }

    /**
     * Keeps the caller's list reference as is, so later edits to that list are seen here.
     */
    public void setStock(List<InfoStock> stock) {
        this.stock = stock;
    }

    /**
     * One constituent stock; amount and volume are doubles, so large or fractional totals fit
     * without int overflow.
     */
    public static class InfoStock {
        /**
         * amount : 213
         * exchange : 成分股所在的交易所
         * lastPrice : 2
         * market : 成分股所在的市场（HK，US，CN）
         * name : 成分股名称
         * pxChange : 13
         * pxChangeRate : 6
         * symbol : 成分股股票代码
         * volume : 1
         */

        private double amount;
        /**
         * exchange and market are free text; no value is checked against a fixed set.
         */
        private String exchange;
        private double lastPrice;
        private String market;
        private String name;
        private double pxChange;
        private double pxChangeRate;
        private String symbol;
        /**
         * Volume defaults to 0.0 when never set, which cannot be told apart from a real zero.
         */
        private double volume;

        public double getAmount() {
            return amount;
        }

        public String getExchange() {
            return exchange;
        }

        public double getLastPrice() {
            return lastPrice;
        }

        public String getMarket() {
            return market;
        }

        public String getName() {
            return name;
        }

        public double getPxChange() {
            return pxChange;
        }

        public double getPxChangeRate() {
            return pxChangeRate;
        }

        public String getSymbol() {
            return symbol;
        }

        public double getVolume() {
            return volume;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public void setExchange(String exchange) {
            this.exchange = exchange;
        }

        public void setLastPrice(double lastPrice) {
            this.lastPrice = lastPrice;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPxChange(double pxChange) {
            this.pxChange = pxChange;
        }

        public void setPxChangeRate(double pxChangeRate) {
            this.pxChangeRate = pxChangeRate;
        }

        public void setSymbol(String symbol) {
            this.symbol = symbol;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }
    }
}

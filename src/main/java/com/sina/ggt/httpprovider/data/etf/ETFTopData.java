/*
 * Bundles three single-stock leaders, by change rate, turnover rate and volume, each as a Topstock
 * with the same fields. Getters and setters pass references straight through, so a leader that was
 * never set reads as null.
 */
package com.sina.ggt.httpprovider.data.etf;

public class ETFTopData {
    /**
     * pxChangeRateTopstock : {"exchange":"涨跌幅榜对象股所在交易所","lastPrice":1,"market":"涨跌幅榜股所在的市场（HK，US，CN）","name":"涨跌幅榜股名称","pxChange":6,"pxChangeRate":7,"symbol":"涨跌幅榜股票编号","turnoverRate":8,"volume":9}
     * turnoverRateTopstock : {"exchange":"换手率榜对象股所在交易所","lastPrice":1,"market":"换手率榜股所在的市场（HK，US，CN）","name":"换手率榜股名称","pxChange":6,"pxChangeRate":7,"symbol":"换手率榜股票编号","turnoverRate":8,"volume":9}
     * volumeTopstock : {"exchange":"成交量榜对象股所在交易所","lastPrice":1,"market":"成交量榜股所在的市场（HK，US，CN）","name":"成交量榜股名称","pxChange":6,"pxChangeRate":7,"symbol":"成交量榜股票编号","turnoverRate":8,"volume":9}
     */

    Topstock pxChangeRateTopstock;
    /**
     * These fields have package access rather than private, so other classes in this package can
     * read or replace them without going through the setters.
     */
    Topstock turnoverRateTopstock;
    Topstock volumeTopstock;

    /**
     * Returns null when the change-rate leader was never set; callers must check before reading
     * its prices.
     */
    public Topstock getPxChangeRateTopstock() {
        return pxChangeRateTopstock;
    }

    public Topstock getTurnoverRateTopstock() {
        return turnoverRateTopstock;
    }

    public Topstock getVolumeTopstock() {
        return volumeTopstock;
    }

    public void setPxChangeRateTopstock(Topstock pxChangeRateTopstock) {
        this.pxChangeRateTopstock = pxChangeRateTopstock;
    }

    public void setTurnoverRateTopstock(Topstock turnoverRateTopstock) {
        this.turnoverRateTopstock = turnoverRateTopstock;
    }

    public void setVolumeTopstock(Topstock volumeTopstock) {
        this.volumeTopstock = volumeTopstock;
    }

    /**
     * Shared shape for all three leaders; which ranking a Topstock came from is known only by the
     * field that holds it.
     */
    public static class Topstock {
        /**
         * exchange : 涨跌幅榜对象股所在交易所
         * lastPrice : 1
         * market : 涨跌幅榜股所在的市场（HK，US，CN）
         * name : 涨跌幅榜股名称
         * pxChange : 6
         * pxChangeRate : 7
         * symbol : 涨跌幅榜股票编号
         * turnoverRate : 8
         * volume : 9
         */

        private String exchange;
        private double lastPrice;
        private String market;
        private String name;
        private double pxChange;
        private double pxChangeRate;
        private String symbol;
        /**
         * turnoverRate is carried for every leader, not just the turnover one, so each entry can
         * show all three measures.
         */
        private double turnoverRate;
        /**
         * volume is a double, so fractional or very large volumes are kept without integer
         * truncation.
         */
        private double volume;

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

        /**
         * pxChange and pxChangeRate are independent stored values; neither getter computes
         * anything from lastPrice.
         */
        public double getPxChange() {
            return pxChange;
        }

        public double getPxChangeRate() {
            return pxChangeRate;
        }

        public String getSymbol() {
            return symbol;
        }

        public double getTurnoverRate() {
            return turnoverRate;
        }

        public double getVolume() {
            return volume;
        }

        public void setExchange(String exchange) {
            this.exchange = exchange;
        }

        /**
         * Setters store values as given with no range check, so a negative lastPrice is accepted.
         */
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

        public void setTurnoverRate(double turnoverRate) {
            this.turnoverRate = turnoverRate;
        }

        public void setVolume(double volume) {
            this.volume = volume;
        }
    }
}

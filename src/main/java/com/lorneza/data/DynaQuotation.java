package com.lorneza.data;

import java.util.List;

/**
 * 最新行情（动态行情）。Filled from a quote socket push (MsgHelper.toDyna) or built by hand; the
 * pre-market and post-market quotes of US stocks hang off it as preData and postData.
 */
public class DynaQuotation {

    /**
     * Seconds since the epoch.
     */
    public long time;

    public long tradingDay;

    public double lastPrice;

    public double highestPrice;

    public double lowestPrice;

    public double volume;

    public double amount;

    public double avg;

    public double openInterest;

    public double ratio;

    public double turnoverRate;

    public double totValue;

    public double cirValue;

    public double totStock;

    public double cirStock;

    public double sharesOut;

    public double sharesOutTotalFloat;

    public double nav;

    public double np;

    public double wp;

    public double wk;

    public double pes;

    public double peRatio;

    public double committee;

    /**
     * 52周最高 / 52周最低
     */
    public double wk52High;

    public double wk52Low;

    /**
     * 涨家数, 跌家数, 平家数 of an index.
     */
    public double z;

    public double d;

    public double p;

    public PreData preData;

    public PostData postData;

    /**
     * Every value field is overwritten. preData and postData are copied into this instance's own
     * objects, which are created if missing; a source without them leaves them as they are.
     */
    public void copy(DynaQuotation dyna) {
        this.time = dyna.time;
        this.tradingDay = dyna.tradingDay;
        this.lastPrice = dyna.lastPrice;
        this.highestPrice = dyna.highestPrice;
        this.lowestPrice = dyna.lowestPrice;
        this.volume = dyna.volume;
        this.amount = dyna.amount;
        this.avg = dyna.avg;
        this.openInterest = dyna.openInterest;
        this.ratio = dyna.ratio;
        this.turnoverRate = dyna.turnoverRate;
        this.totValue = dyna.totValue;
        this.cirValue = dyna.cirValue;
        this.totStock = dyna.totStock;
        this.cirStock = dyna.cirStock;
        this.sharesOut = dyna.sharesOut;
        this.sharesOutTotalFloat = dyna.sharesOutTotalFloat;
        this.nav = dyna.nav;
        this.np = dyna.np;
        this.wp = dyna.wp;
        this.wk = dyna.wk;
        this.pes = dyna.pes;
        this.peRatio = dyna.peRatio;
        this.committee = dyna.committee;
        this.wk52High = dyna.wk52High;
        this.wk52Low = dyna.wk52Low;
        this.z = dyna.z;
        this.d = dyna.d;
        this.p = dyna.p;
        if (dyna.preData != null) {
            if (this.preData == null)
                this.preData = new PreData();
            this.preData.copy(dyna.preData);
        }
        if (dyna.postData != null) {
            if (this.postData == null)
                this.postData = new PostData();
            this.postData.copy(dyna.postData);
        }
    }

    /**
     * Quote of one extended session: the last trade and the best bid and ask.
     */
    public static class SessionData {

        public long time;

        public long tradingDay;

        public double lastPrice;

        public double highestPrice;

        public double lowestPrice;

        public double volume;

        public double amount;

        public List<Double> buyPrice;

        public List<Long> buyVolume;

        public List<Double> sellPrice;

        public List<Long> sellVolume;

        /**
         * Amplitude of the session, a fraction (0.0234 is 2.34%).
         */
        public double sa;

        public double nextDayPreClosePrice;

        /**
         * The price and volume lists are shared with the source, not duplicated.
         */
        public void copy(SessionData data) {
            this.time = data.time;
            this.tradingDay = data.tradingDay;
            this.lastPrice = data.lastPrice;
            this.sa = data.sa;
            this.nextDayPreClosePrice = data.nextDayPreClosePrice;
            this.highestPrice = data.highestPrice;
            this.lowestPrice = data.lowestPrice;
            this.volume = data.volume;
            this.amount = data.amount;
            this.buyPrice = data.buyPrice;
            this.buyVolume = data.buyVolume;
            this.sellPrice = data.sellPrice;
            this.sellVolume = data.sellVolume;
        }
    }

    /**
     * 盘前
     */
    public static class PreData extends SessionData {
    }

    /**
     * 盘后
     */
    public static class PostData extends SessionData {
    }
}

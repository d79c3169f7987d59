package com.sina.ggt.httpprovider.data;

import android.text.TextUtils;

import com.lorneza.data.Stock;

import java.util.List;

/**
 * 盯盘的预警信息
 */

public class QuoteAlarm {

    /**
     * 记录本地
     */
    public boolean isSelected;
    /**
     * 预警规则ID
     */
    public String RuleId;
    /**
     * 股票信息
     */
    public List<AlarmStock> Stocks;
    /**
     * 预警市场
     */
    public String MarketID;
    /**
     * 预警标题
     */
    public String InstrumentName;
    /**
     * 预警时间
     */
    public long AlarmTime;
    /**
     * 自定义预警： LimitUp_Or_LimitDown, 涨停跌停预警
     * LimitUp ，LimitDown,
     * GreatBuy，巨量交易，
     * BlockTrading，大宗交易
     */
    public String RuleSubType;

    public String stockFlag;

    /**
     * Does nothing once stockFlag is non-empty, so it builds the flag only once. Each symbol is
     * followed by "&", e.g. "A" and "B" give "A&B&". Stocks must be non-null. An empty list leaves
     * the flag as "".
     */
    public void setStockFlag() {
        if (!TextUtils.isEmpty(stockFlag)) return;
        stockFlag = "";
        for (int i = 0; i < Stocks.size(); i++) {
            stockFlag += Stocks.get(i).Symbol + "&";
        }
    }

    /**
     * Uses a substring test on the joined flag, so "600" also matches "600519&". Returns false
     * while stockFlag is null.
     */
    public boolean isStockIn(Stock stock) {
        if (stockFlag == null) return false;
        return stockFlag.contains(stock.symbol);
    }

    public static class AlarmStock {
        /**
         * 股票代码
         */
        public String Symbol;
        /**
         * 预警现价/目标价格
         */
        public double PriceLimit;
        /**
         * 预警名称
         */
        public String Name;
        /**
         * 所在市场
         */
        public String Market;
        /**
         * 所在交易所
         */
        public String Exchange;
    }
}

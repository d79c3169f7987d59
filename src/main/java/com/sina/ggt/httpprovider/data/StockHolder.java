package com.sina.ggt.httpprovider.data;

import com.google.common.primitives.Doubles;

import java.math.BigDecimal;

/**
 * 股东信息
 */
public class StockHolder {
    /*
     * 股东名称	shholdername
     * 股东类型 	{0:无法识别; 1:法人; 2:自然人; 3:其它; -:减持不变}
     * 持股数量	holderamt，单位：股
     * 持股占比	holderrto，单位：%
     * 股份类型	sharestype
     * 股东排名	rank
     * 持股总变动数量 {上期 本期}	holdersumchg，单位：股
     * 上期持股总数	holdersumpre，单位：股
     */
    public String shholdername;
    public String shholdertype;
    public String holderamt;
    public String holderrto;
    public String sharestype;
    // 目前: A股顺序为：1-10 B股为：1-3，没有的为“-”
    public String rank;
    public String holdersumchg;
    public String holdersumpre;


    /**
     * 增减说明
     */
    public String getholderStockChanged() {
        // tryParse gives null for non-numeric text such as "-", and the raw string is then
        // returned unchanged.
        Double value = Doubles.tryParse(holdersumchg);
        if (value == null)
            return holdersumchg;
        if (value > 0) {// 股本增加
            // Converts shares to units of 10,000, rounded half-up to two places. For example,
            // 123456 gives +12.35.
            BigDecimal bigD = BigDecimal.valueOf(value).movePointLeft(4);
            return "+" + bigD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();

        } else if (value < 0) {
            // The sign is added by hand after taking the absolute value. For example, -50000 gives
            // -5.00.
            BigDecimal bigD = BigDecimal.valueOf(Math.abs(value)).movePointLeft(4);
            return "-" + bigD.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } else {
            //股本无变化
            return "不变";
        }
    }
}

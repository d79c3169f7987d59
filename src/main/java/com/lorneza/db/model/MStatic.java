/*
 * Stores a Stock.Static as one ActiveAndroid row per stock, with StaticDao doing the create, fill
 * and save. fill joins the duration and sectorCode lists into comma-separated text and toStatic
 * splits them back, so a null list stays null and an empty list returns empty. A duration of [930,
 * 1130] is stored as "930,1130" and read back as the two longs. A sector code that itself contains
 * a comma would come back as two entries.
 */
package com.lorneza.db.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.lorneza.data.Stock;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 股票基本信息 of one stock row. The trading periods and sector codes are kept as comma-joined
 * text.
 */
@Table(name = "stock_static")
public class MStatic extends Model {

    /**
     * Link to the owning stock row, stored as its id.
     */
    @Column(name = "stock")
    public MStock stock;

    @Column(name = "name")
    public String name;

    @Column(name = "exchange")
    public String exchange;

    @Column(name = "exchange_name")
    public String exchangeName;

    @Column(name = "decimal_bit_num")
    public int decimalBitNum;

    @Column(name = "trading_unit")
    public int tradingUnit;

    @Column(name = "timezone")
    public int timezone;

    @Column(name = "max_trading_unit")
    public double maxTradingUnit;

    @Column(name = "min_trading_unit")
    public double minTradingUnit;

    @Column(name = "price_money_type")
    public int priceMoneyType;

    @Column(name = "duration")
    public String duration;

    @Column(name = "sector_code")
    public String sectorCode;

    public void fill(Stock.Static s) {
        name = s.name;
        exchange = s.exchange;
        exchangeName = s.exchangeName;
        decimalBitNum = s.decimalBitNum;
        tradingUnit = s.tradingUnit;
        timezone = s.timezone;
        maxTradingUnit = s.maxTradingUnit;
        minTradingUnit = s.minTradingUnit;
        priceMoneyType = s.priceMoneyType;
        // TextUtils.join writes each element's toString, so an empty list becomes the empty string
        // rather than null.
        duration = s.duration == null ? null : TextUtils.join(",", s.duration);
        sectorCode = s.sectorCode == null ? null : TextUtils.join(",", s.sectorCode);
    }

    public Stock.Static toStatic() {
        Stock.Static s = new Stock.Static();
        s.name = name;
        s.exchange = exchange;
        s.exchangeName = exchangeName;
        s.decimalBitNum = decimalBitNum;
        s.tradingUnit = tradingUnit;
        s.timezone = timezone;
        s.maxTradingUnit = maxTradingUnit;
        s.minTradingUnit = minTradingUnit;
        s.priceMoneyType = priceMoneyType;
        if (duration != null) {
            s.duration = new ArrayList<>();
            // Needed because "".split(",") yields one empty string, which Long.parseLong would
            // reject with NumberFormatException.
            if (!duration.isEmpty()) {
                for (String d : duration.split(",")) {
                    // Any non-numeric text in the stored column throws here.
                    s.duration.add(Long.parseLong(d));
                }
            }
        }
        if (sectorCode != null) {
            // Same empty-string guard; the copy into an ArrayList matters because Arrays.asList
            // returns a fixed-size list that callers could not add to.
            s.sectorCode = sectorCode.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(sectorCode.split(",")));
        }
        return s;
    }
}

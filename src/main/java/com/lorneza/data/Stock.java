/*
 * Stock is a mutable record for one listed instrument, such as an A-share, a Hong Kong or US
 * stock, a sector or a future. It is filled by Gson and passed between Android components as a
 * Parcelable. Most logic turns its exchange, market, symbol and future_type strings into a TYPE_
 * category, a code format, a trading unit or a count of decimal places. copy merges another Stock
 * into this one. The nested Static, Statistics and Icon classes hold reference data, and each has
 * its own field copy.
 */
package com.lorneza.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Stock implements Parcelable {

    /**
     * These are the categories getType returns. TYPE_HS is also its fallback when no exchange or
     * market test matches.
     */
    public static final int TYPE_HS = 0;
    public static final int TYPE_HK = 1;
    public static final int TYPE_US = 2;
    public static final int TYPE_FU_GOLD_COMEX = 3;
    public static final int TYPE_FU_SIVILER_COMEX = 4;
    public static final int TYPE_FU_SMALLHENGZHI = 5;
    public static final int TYPE_FU_HENGZHI = 6;
    public static final int TYPE_PLAT = 7;
    public static final int TYPE_HKDD = 8;
    public static final int TYPE_NOT_SUPPORT = 9;

    public boolean checked;
    public Icon icon;
    public Statistics statistics;
    public Static astatic;
    public DynaQuotation dynaQuotation;
    public StockDetail stockDetail;
    public String name;
    public String remark;
    public String symbol;
    public String market;
    public String ei;
    public String uic;
    public String exchange;
    public String level;
    /**
     * Read this through getFuture_type, which falls back to stockDetail.futureType when this is
     * empty.
     */
    public String future_type;

    public int isNewStock;
    public boolean isTop;
    public boolean isAdd;
    public boolean isFromSina;
    public int status;
    public int subjectId;

    /**
     * In getSharesOut and getSharesOutTotalFloat, a stored share count above zero wins over
     * dynaQuotation. Zero or a negative value means fall back.
     */
    public double nav;
    public double sharesOut;
    public double sharesOutTotalFloat;
    public double netProfNew;
    public double netProfTTM;
    public double ttmepsxclx;
    public double ttmdivshr;
    public double score;

    /**
     * 英文名称
     */
    @SerializedName("name_en")
    public String enName;

    /**
     * This merges rather than replaces. Strings are taken only when the source's value is
     * non-empty, so a partial update carrying just a symbol keeps the existing name. Primitives
     * are always overwritten, even with the source's default 0 or false. Nested objects are
     * created on demand and filled through their own copy, so this instance keeps its own nested
     * objects. A null nested object in the source leaves ours untouched.
     */
    public void copy(Stock stock) {
        if (!TextUtils.isEmpty(stock.name)) {
            this.name = stock.name;
        }
        if (!TextUtils.isEmpty(stock.symbol)) {
            this.symbol = stock.symbol;
        }
        if (!TextUtils.isEmpty(stock.market)) {
            this.market = stock.market;
        }
        if (!TextUtils.isEmpty(stock.ei)) {
            this.ei = stock.ei;
        }
        if (!TextUtils.isEmpty(stock.exchange)) {
            this.exchange = stock.exchange;
        }
        if (!TextUtils.isEmpty(stock.enName)) {
            this.enName = stock.enName;
        }
        if (!TextUtils.isEmpty(stock.level)) {
            this.level = stock.level;
        }
        if (!TextUtils.isEmpty(stock.future_type)) {
            this.future_type = stock.future_type;
        }
        // There is no emptiness test here: a source whose nav is 0 clears this nav.
        this.nav = stock.nav;
        this.isNewStock = stock.isNewStock;
        this.status = stock.status;
        this.checked = stock.checked;
        this.isFromSina = stock.isFromSina;
        this.isTop = stock.isTop;
        this.isAdd = stock.isAdd;
        if (stock.icon != null) {
            if (this.icon == null)
                this.icon = new Icon();
            this.icon.copy(stock.icon);
        }
        if (stock.astatic != null) {
            if (this.astatic == null)
                this.astatic = new Static();
            this.astatic.copy(stock.astatic);
        }
        if (stock.statistics != null) {
            if (this.statistics == null)
                this.statistics = new Statistics();
            this.statistics.copy(stock.statistics);
        }
        if (stock.dynaQuotation != null) {
            if (this.dynaQuotation == null)
                this.dynaQuotation = new DynaQuotation();
            this.dynaQuotation.copy(stock.dynaQuotation);
        }
        // Unlike the other nested objects, stockDetail is shared by reference, so later changes
        // through either Stock are seen by both.
        if (stock.stockDetail != null) {
            this.stockDetail = stock.stockDetail;
        }
    }

    /**
     * Only a five-character Hong Kong symbol with a leading zero is changed, and only one zero is
     * removed: "00700" gives "0700". Other exchanges and other lengths return the symbol
     * unchanged.
     */
    public String getCode() {
        if (exchange != null && isHkExchange() && symbol != null
                && symbol.length() == 5 && symbol.startsWith("0")) {
            // 港股5位代码去掉开头的0
            return symbol.substring(1);
        }
        return symbol;
    }

    /**
     * This does the reverse of getCode's trimming: "0700" gives "00700". The test is
     * startsWith("HK") rather than isHkExchange, so any exchange whose text begins with HK
     * qualifies.
     */
    public String getDisplayCode() {
        if (exchange != null && exchange.startsWith("HK") && symbol != null
                && symbol.length() == 4) {
            // 港股4位代码补足为5位
            return "0" + symbol;
        }
        return symbol;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * The name is cut at the first '#' and the result is stored back, so later calls see no '#'.
     * "ABC#x" becomes "ABC", and "#x" becomes "". A bare "#" splits into an empty array, and the
     * length guard then leaves the name as it is.
     */
    public String getName() {
        if (name.contains("#")) {
            String[] names = name.split("#");
            if (0 < names.length) {
                name = names[0];
            }
        }
        return name;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * A null market becomes "", so getMarketCode and isFuExchange can always call string methods
     * on the result.
     */
    public String getMarket() {
        return market != null ? market : "";
    }

    /**
     * For example, market "hk" with symbol "00700" on exchange "HK" gives "hk0700", because
     * getCode trims one zero.
     */
    public String getMarketCode() {
        return getMarket() + getCode();
    }

    /**
     * A-shares use a fixed lot of 100. Other instruments read astatic, and the lot is 0 when that
     * is absent.
     */
    public int getTradingUnit() {
        if (isHsExchange())
            return 100;
        return astatic != null ? astatic.tradingUnit : 0;
    }

    /**
     * A-shares always return 0.01. Other instruments take the value from astatic, or 0.0 when it
     * is absent.
     */
    public double getMinTradingUnit() {
        if (isHsExchange()) {// A股特殊处理
            return 0.01;
        }
        return astatic != null ? astatic.minTradingUnit : 0.0;
    }

    /**
     * For futures, GC gives 1, SI gives 3, and MHI and HSI give 0. Any other or empty future type
     * gives 1. Every non-future gives 3.
     */
    public int getDecimalBitNum() {
        if (isFuExchange()) {
            if ("GC".equals(getFuture_type())) {
                return 1;
            } else if ("SI".equals(getFuture_type())) {
                return 3;
            } else if ("MHI".equals(getFuture_type())) {
                return 0;
            } else if ("HSI".equals(getFuture_type())) {
                return 0;
            }

            return 1;
        } else {
            return 3;
        }

    }

    /**
     * This differs from getDecimalBitNum only when the future type is empty. In that case the
     * market decides: a market equal to "COMEX" (a case-sensitive test here, unlike isFuExchange)
     * is judged by its name, and any other futures market gives 0.
     */
    public int getDecimalDigits() {
        if (isFuExchange()) {
            if (TextUtils.isEmpty(getFuture_type())) {//期货的种类没有
                if ("COMEX".equals(market)) {
                    // An empty name, or one containing the literal tested here, gives 1 decimal
                    // place. Any other COMEX name gives 3.
                    if (TextUtils.isEmpty(name) || name.contains("黄金")) {
                        return 1;
                    } else {
                        return 3;
                    }
                } else {
                    return 0;
                }
            } else {
                return getDecimalBitNum();
            }
        } else {
            return 3;
        }
    }

    /**
     * stockDetail.name must not be null. ei and the part of the name before the first '#' are
     * copied, then the whole object is kept by reference. A bare "#" yields no parts, so the full
     * name is kept.
     */
    public void setStockDetail(StockDetail stockDetail) {
        this.ei = stockDetail.ei;
        if (stockDetail.name.contains("#")) {
            String[] names = stockDetail.name.split("#");
            if (0 < names.length) {
                this.name = names[0];
            } else {
                this.name = stockDetail.name;
            }

        } else {
            this.name = stockDetail.name;
        }
        this.stockDetail = stockDetail;
    }

    /**
     * the symbol.exchange like 00700.HK
     */
    public String getSymbolExchange() {
        // For example, symbol "00700" and exchange "HK" give "00700.HK". The symbol is used as
        // stored, not through getCode or getDisplayCode.
        return new StringBuilder(symbol).append('.').append(exchange).toString();
    }

    public double getSharesOut() {
        if (sharesOut > 0)
            return sharesOut;
        return dynaQuotation != null ? dynaQuotation.sharesOut : 0.0;
    }

    /**
     * This uses the same rule as getSharesOut: the stored value if positive, otherwise
     * dynaQuotation's value, otherwise 0.0.
     */
    public double getSharesOutTotalFloat() {
        return sharesOutTotalFloat > 0 ?
                sharesOutTotalFloat :
                (dynaQuotation != null ? dynaQuotation.sharesOutTotalFloat : 0.0);
    }

    public double getLastPrice() {
        return dynaQuotation != null ? dynaQuotation.lastPrice : 0.0;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    /**
     * This holds per-instrument reference data. tradingUnit and minTradingUnit feed the Stock
     * getters for instruments that are not A-shares.
     */
    public static class Static {

        public String exchangeName; // 交易所名称

        public int decimalBitNum;

        public int tradingUnit;

        public int timezone;

        public double maxTradingUnit;

        public double minTradingUnit;

        public int priceMoneyType;

        public String name;

        public String exchange;

        /**
         * 交易时间
         */
        public ArrayList<Long> duration;

        public List<String> sectorCode;

        /**
         * Every field is overwritten, including with nulls. The duration and sectorCode lists are
         * shared with the source, not duplicated.
         */
        public void copy(Static stockStatic) {
            this.name = stockStatic.name;
            this.exchange = stockStatic.exchange;
            this.exchangeName = stockStatic.exchangeName;
            this.tradingUnit = stockStatic.tradingUnit;
            this.minTradingUnit = stockStatic.minTradingUnit;
            this.maxTradingUnit = stockStatic.maxTradingUnit;
            this.decimalBitNum = stockStatic.decimalBitNum;
            this.timezone = stockStatic.timezone;
            this.duration = stockStatic.duration;
            this.sectorCode = stockStatic.sectorCode;
            this.priceMoneyType = stockStatic.priceMoneyType;
        }
    }

    /**
     * 统计性参数
     */
    public static class Statistics {

        public long preTradingDay;

        public long tradingDay;

        public double preSettlementPrice;

        public double preClosePrice;

        public double preOpenInterest;

        public double preDelta;

        public double openPrice;

        public double closePrice;

        public double upperLimitPrice;

        public double lowerLimitPrice;

        public double settlementPrice;

        public double prePrice;

        public String splitDate;

        public double splitFrom;

        public double splitTo;

        public int splitDirection;

        public String exDividendsDate;

        public double exDividendsValue;

        /**
         * Every field is overwritten from the argument, so this ends as a full field-for-field
         * copy. The argument must not be null.
         */
        public void copy(Statistics statistics) {
            this.preTradingDay = statistics.preTradingDay;
            this.tradingDay = statistics.tradingDay;
            this.preSettlementPrice = statistics.preSettlementPrice;
            this.preClosePrice = statistics.preClosePrice;
            this.preOpenInterest = statistics.preOpenInterest;
            this.preDelta = statistics.preDelta;
            this.openPrice = statistics.openPrice;
            this.closePrice = statistics.closePrice;
            this.upperLimitPrice = statistics.upperLimitPrice;
            this.lowerLimitPrice = statistics.lowerLimitPrice;
            this.settlementPrice = statistics.settlementPrice;
            this.prePrice = statistics.prePrice;
            this.splitDate = statistics.splitDate;
            this.splitFrom = statistics.splitFrom;
            this.splitTo = statistics.splitTo;
            this.splitDirection = statistics.splitDirection;
            this.exDividendsDate = statistics.exDividendsDate;
            this.exDividendsValue = statistics.exDividendsValue;
        }
    }

    /**
     * 用于展示的一些标签
     */
    public static class Icon {

        public String level;

        @SerializedName("loan_percent")
        public String loanPercent;

        @SerializedName("loan_rate")
        public String loanRate;

        /**
         * All three strings are taken as they are, including nulls. This differs from Stock.copy,
         * which skips empty strings.
         */
        public void copy(Icon icon) {
            this.level = icon.level;
            this.loanPercent = icon.loanPercent;
            this.loanRate = icon.loanRate;
        }
    }

    /**
     * This no-argument constructor leaves every field at its default. It sits beside the protected
     * Parcel constructor, and Gson uses a no-argument constructor when one exists.
     */
    public Stock() {
    }

    /**
     * Matching ignores case, so "sh" and "SHA" both count. isSzExchange and isShExchange each test
     * half of this same set.
     */
    public boolean isHsExchange() {
        return "SZ".equalsIgnoreCase(exchange) || "SH".equalsIgnoreCase(exchange)
                || "SZA".equalsIgnoreCase(exchange) || "SHA".equalsIgnoreCase(exchange);
    }

    public boolean isSzExchange() {
        return "SZ".equalsIgnoreCase(exchange) || "SZA".equalsIgnoreCase(exchange);
    }

    public boolean isShExchange() {
        return "SH".equalsIgnoreCase(exchange) || "SHA".equalsIgnoreCase(exchange);
    }

    public boolean isHkExchange() {
        return "HK".equalsIgnoreCase(exchange) || "HKEX".equalsIgnoreCase(exchange)
                || "HKSE".equalsIgnoreCase(exchange);
    }

    public boolean isUsExchange() {
        return "US".equalsIgnoreCase(exchange) || "NASDAQ".equalsIgnoreCase(exchange)
                || "NYSE".equalsIgnoreCase(exchange) || "AMEX".equalsIgnoreCase(exchange);
    }

    /**
     * Sectors and HKDD are recognized by market, not exchange, which lets getType test them before
     * any exchange check.
     */
    public boolean isPlate() {
        return "HKSECTOR".equalsIgnoreCase(market) || "USSECTOR".equalsIgnoreCase(market) || "AHZSECTOR".equalsIgnoreCase(market);
    }

    public boolean isHkDD() {
        return "HKDD".equalsIgnoreCase(market);
    }

    /**
     * The third test reads getMarket(), so a missing market is treated as an empty one.
     */
    public boolean isFuExchange() {
        return "COMEX".equalsIgnoreCase(market) || "FU".equalsIgnoreCase(exchange) || getMarket().toLowerCase().contains("hsi");
    }

    /**
     * A non-empty own value comes first, then stockDetail's futureType, which may itself be null.
     * It returns "" only when both sources are absent.
     */
    public String getFuture_type() {
        if (!TextUtils.isEmpty(future_type)) {
            return future_type;
        } else if (stockDetail != null) {
            return stockDetail.futureType;
        }
        return "";
    }

    /**
     * The order matters. HKDD and sector markets are checked before exchanges, so a sector listed
     * on exchange "HK" returns TYPE_PLAT, not TYPE_HK. Exchanges are then tested in the order HS,
     * US, HK and futures.
     */
    public int getType() {
        // 无法识别的交易所按沪深处理
        int type = Stock.TYPE_HS;
        if (isHkDD()) {
            type = Stock.TYPE_HKDD;
        } else if (isPlate()) {
            type = Stock.TYPE_PLAT;
        } else {
            if (isHsExchange()) {
                type = Stock.TYPE_HS;
            } else if (isUsExchange()) {
                type = Stock.TYPE_US;
            } else if (isHkExchange()) {
                type = Stock.TYPE_HK;
            } else if (isFuExchange()) {
                // With a future type, GC, SI, MHI and HSI map directly, and anything else is
                // TYPE_NOT_SUPPORT. Without one, the market and symbol decide.
                String fuType = getFuture_type();
                if (TextUtils.isEmpty(fuType)) {
                    // 没有期货种类时按市场和代码判断
                    if (market.toLowerCase().contains("comex")) {
                        if (symbol.toLowerCase().contains("si")) {
                            type = Stock.TYPE_FU_SIVILER_COMEX;
                        } else {
                            type = Stock.TYPE_FU_GOLD_COMEX;
                        }
                    } else {
                        if (market.toLowerCase().contains("hsi")) {
                            if (symbol.toLowerCase().contains("hsi")) {
                                type = Stock.TYPE_FU_HENGZHI;
                            } else {
                                type = Stock.TYPE_FU_SMALLHENGZHI;
                            }
                        } else {
                            // This branch is reached when the exchange is "FU" but the market
                            // names neither COMEX nor hsi.
                            type = Stock.TYPE_NOT_SUPPORT;
                        }
                    }

                } else {
                    if ("GC".equals(fuType)) {
                        type = Stock.TYPE_FU_GOLD_COMEX; // 黄金
                    } else if ("SI".equals(fuType)) {
                        type = Stock.TYPE_FU_SIVILER_COMEX; // 白银
                    } else if ("MHI".equals(fuType)) {
                        type = Stock.TYPE_FU_SMALLHENGZHI; // 小恒指
                    } else if ("HSI".equals(fuType)) {
                        type = Stock.TYPE_FU_HENGZHI; // 恒指
                    } else {

                        type = Stock.TYPE_NOT_SUPPORT;
                    }
                }
            }
        }
        return type;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match Stock(Parcel) exactly. Only these fields are written. The
        // nested objects, sharesOut, the profit and dividend doubles and the other unwritten
        // fields return from a parcel as null or 0. Booleans travel as single bytes, 1 or 0.
        dest.writeString(this.name);
        dest.writeString(this.remark);
        dest.writeInt(this.subjectId);
        dest.writeString(this.enName);
        dest.writeString(this.symbol);
        dest.writeString(this.exchange);
        dest.writeString(this.market);
        dest.writeString(this.ei);
        dest.writeString(this.level);
        dest.writeInt(this.status);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromSina ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTop ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.score);
        dest.writeString(this.future_type);
        dest.writeDouble(this.nav);
        dest.writeInt(this.isNewStock);
    }

    /**
     * Android requires this static CREATOR field on every Parcelable so it can rebuild instances
     * and arrays.
     */
    public static final Creator<Stock> CREATOR = new Creator<Stock>() {
        @Override
        public Stock createFromParcel(Parcel source) {
            return new Stock(source);
        }

        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel wrote them, and any nonzero byte becomes true. A
     * change to one method needs the same change in the other.
     */
    protected Stock(Parcel in) {
        this.name = in.readString();
        this.remark = in.readString();
        this.subjectId = in.readInt();
        this.enName = in.readString();
        this.symbol = in.readString();
        this.exchange = in.readString();
        this.market = in.readString();
        this.ei = in.readString();
        this.level = in.readString();
        this.status = in.readInt();
        this.checked = in.readByte() != 0;
        this.isFromSina = in.readByte() != 0;
        this.isTop = in.readByte() != 0;
        this.isAdd = in.readByte() != 0;
        this.score = in.readDouble();
        this.future_type = in.readString();
        this.nav = in.readDouble();
        this.isNewStock = in.readInt();
    }
}

/*
 * Describes one quoted security: its market and code, its lower-cased id, its type and flags, and
 * the chart settings derived from them, such as volume unit, points per day, session ranges, price
 * digits and quote source. Prices are not kept on this object. They live on a Stock that getStock
 * creates lazily and refreshes from market, code, exchange, name and ei on every call; the price
 * accessors read and write through it. copy() and the Parcel constructor/writeToParcel pair carry
 * only the fields they list, so status, duration and isSmiple fall back to their defaults on both
 * paths.
 */
package com.nortevio.stock.chart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.ngt.quotation.utils.PriceUtils;
import com.nortevio.stock.chart.util.QuoteFormatter;
import com.lorneza.data.DynaQuotation;
import com.lorneza.data.Stock;

import java.util.ArrayList;

public class CategoryInfo implements Parcelable {

    /**
     * The two results getQuoteSrc can return.
     */
    public static final int QUOTE_FD = 0;
    public static final int QUOTE_SINA = 1;

    /**
     * Values for type; getVolumnUnit, getDaySize, getBondCategory and getQuoteSrc all branch on
     * them, and any other value takes their final else paths.
     */
    public static final int HS_TYPE = 0;
    public static final int HK_TYPE = 1;
    public static final int US_TYPE = 2;
    public static final int FU_TYPE = 3;
    /**
     * Compared case-insensitively against market by isHKDerivative and isHKDD.
     */
    public static final String HKQZ = "HKQZ";
    public static final String HKDD = "HKDD";

    /**
     * Compared against status only when type is US_TYPE in getBondCategory; any other status,
     * including the default 0, selects the regular range.
     */
    public static final int Pre = 1;
    public static final int After = 2;
    /**
     * id: 市场 + 代码 (小写)
     */
    public String id;
    public String exchange;                 // 交易所  .OQ  .N sh  sz  hk ...
    public String nickname;                 // 股票名称简称
    public String name;                      // 指数的中文名称
    public LineType lineType;
    public boolean isSmiple = false;        // 是否是简版
    public int status = 0;              // 美股状态
    public int type; // HS_TYPE  HK_TYPE  US_TYPE
    public ArrayList<Long> duration;        // 美港指数需要设置 持续时间  开始时间  regular
    public boolean isPlate;                 //除大盘指数以外的指数，无分钟五档，k线参数也比较特殊
    public boolean showGkp;                 //需要显示广昆盘的行情

    /**
     * Reuses one Stock instance, so quote and statistics data set on it persist across calls while
     * the identity fields are rewritten each time; market is upper-cased and copied only when
     * non-null, and a negative ei becomes "0" (default -1 gives "0", 5 gives "5").
     */
    public Stock getStock() {
        if (mStock == null) {
            mStock = new Stock();
        }
        if (market != null)
            mStock.market = market.toUpperCase();
        mStock.symbol = code;
        mStock.exchange = exchange;
        mStock.name = name;
        if (ei < 0)
            mStock.ei = "0";
        else
            mStock.ei = ei + "";
        return mStock;
    }

    private Stock mStock;

    public int ei = -1;
    public int indexAmbtionDefaultParameterOne;          //添加和修改的默认显示参数一
    public int indexAmbtionDefaultParameterTwo;          //添加和修改的默认显示参数二
    public boolean showIndexAmbition;          //是否显示添加自定义指数的弹框

    /**
     * Overwritten by every getDecimalDigits call, so this default 3 holds only until the first
     * call.
     */
    public int decimalDigits = 3;    //小数点
    public double shareOut;    //总股本
    public boolean isHkUsHsgt; // 是否是港 美 沪港通

    private QuotationType quotationType;

    /**
     * Resolved from id once and cached; a value preset by setQuotationType or the parcel skips
     * resolution, and a later change to id does not recompute it.
     */
    public QuotationType getQuotationType() {
        if (quotationType == null) {
            quotationType = QuoteFormatter.resolveQuotationType(id);
        }
        return quotationType;
    }

    public void setDuration(ArrayList<Long> duration) {
        this.duration = duration;
    }

    public void setQuotationType(QuotationType quotationType) {
        this.quotationType = quotationType;
    }

    public boolean isHkUsHsgt() {
        return isHkUsHsgt;
    }

    public CategoryInfo() {
    }

    /**
     * The copy gets its own Stock, filled from a freshly refreshed getStock(), rather than sharing
     * this one; quotationType is not carried, so the copy resolves it from id on first use.
     */
    public CategoryInfo copy() {
        CategoryInfo info = new CategoryInfo();
        info.id = id;
        info.lineType = lineType;
        info.name = name;
        info.nickname = nickname;

        Stock stock = new Stock();
        stock.copy(getStock());
        info.mStock = stock;

        info.type = type;
        info.ei = ei;
        info.exchange = exchange;
        info.market = market;
        info.code = code;
        info.isPlate = isPlate;
        info.showGkp = showGkp;
        return info;
    }

    /**
     * Empty for any futures exchange and for US_TYPE or HK_TYPE; every other case, including
     * HS_TYPE, returns the lot unit.
     */
    public String getVolumnUnit() {
        if (getStock().isFuExchange()) {
            return "";
        }
        if (type == US_TYPE) {
            return "";
        } else if (type == HK_TYPE) {
            return "";
        } else {
            return "手";
        }
    }

    /**
     * Price getters narrow the Stock's double fields to float and return 0 when the quotation part
     * is absent, so 0 can also mean no quote yet.
     */
    public float getLastPrice() {//最新价
        if (getStock().dynaQuotation != null)
            return (float) getStock().dynaQuotation.lastPrice;
        return 0;
    }

    /**
     * Setters create the quotation part on demand; because getStock returns the same instance each
     * time, the assignment persists.
     */
    public void setLastPrice(float lastPrice) {//最新价
        if (getStock().dynaQuotation == null)
            getStock().dynaQuotation = new DynaQuotation();
        getStock().dynaQuotation.lastPrice = lastPrice;
    }

    public float getHigh() {
        if (getStock().dynaQuotation != null)
            return (float) getStock().dynaQuotation.highestPrice;
        return 0;
    }

    public void setHigh(float high) {
        if (getStock().dynaQuotation == null)
            getStock().dynaQuotation = new DynaQuotation();
        getStock().dynaQuotation.highestPrice = high;
    }

    public float getLow() {
        if (getStock().dynaQuotation != null)
            return (float) getStock().dynaQuotation.lowestPrice;
        return 0;
    }

    public void setLow(float low) {
        if (getStock().dynaQuotation == null)
            getStock().dynaQuotation = new DynaQuotation();
        getStock().dynaQuotation.lowestPrice = low;
    }

    /**
     * Futures read the previous settlement price, others the previous close; setPreClose writes to
     * the same branch-selected field, so a value set and read back on the same instance matches.
     */
    public float getPreClose() {
        if (getStock().statistics != null)
            return (float) (getStock().isFuExchange() ? getStock().statistics.preSettlementPrice : getStock().statistics.preClosePrice);
        return 0;
    }

    public void setPreClose(float preClose) {
        if (getStock().statistics == null)
            getStock().statistics = new Stock.Statistics();
        if (getStock().isFuExchange()) {
            getStock().statistics.preSettlementPrice = (double) preClose;
        } else {
            getStock().statistics.preClosePrice = (double) preClose;
        }
    }

    /**
     * Futures are sized by market name first: COMEX gives 1380, FHSI/HK/HKEX/HKSE give 960, and
     * any other futures market keeps 240. Non-futures use type: US 390, HK 340, anything else 240.
     */
    public int getDaySize() {   //获取一天的数据总量
        int size = 240;//default Stock size
        if (getStock().isFuExchange()) {
            if ("COMEX".equalsIgnoreCase(getStock().getMarket())) {
                size = 1380;
            } else if ("FHSI".equalsIgnoreCase(getStock().market) ||
                    "HK".equalsIgnoreCase(getStock().market) ||
                    "HKEX".equalsIgnoreCase(getStock().market) ||
                    "HKSE".equalsIgnoreCase(getStock().market)) {
                size = 960;
            }
        } else if (type == US_TYPE) {
            size = 390;
        } else if (type == HK_TYPE) {
            size = 340;
        } else {
            size = 240;
        }
        return size;
    }

    /**
     * Uses a fresh resolution from id rather than the cached getQuotationType, so a value set
     * through setQuotationType has no effect here.
     */
    public boolean hasDk() {  // 是否有大单资金
        if (isHkUsHsgt) return false;   //美股港股沪港通没有
        return QuoteFormatter.resolveQuotationType(id) == QuotationType.INDIVIDUAL;  //只有个股有
    }

    /**
     * Futures are matched by market first; futures in an unlisted market fall through to the type
     * rules. For COMEX, a first duration entry equal to 600 picks the first string. For HK_TYPE,
     * only an HKDD market changes the result; the index and plain cases return the same string.
     * Example: type HK_TYPE, market "hkdd", not an index, gives "975-1110". An unknown type
     * returns the same ranges as HS_TYPE.
     */
    public String getBondCategory() {
        if (getStock() != null && getStock().isFuExchange()) {
            if ("COMEX".equalsIgnoreCase(getStock().market)) {
                if (duration != null && duration.size() > 0 && duration.get(0) == 600) {
                    return "360-1440;0-300";
                } else {
                    return "420-1440;0-360";
                }
            } else if ("HK".equalsIgnoreCase(getStock().market) ||
                    "HKEX".equalsIgnoreCase(getStock().market) ||
                    "HKSE".equalsIgnoreCase(getStock().market)) {
                return "555-720;780-990;1035-1440;0-180";
            } else if ("FHSI".equalsIgnoreCase(getStock().market)) {
                return "1035-1440;0-180;555-720;780-990";
            }
        }
        if (type == HS_TYPE) {
            return "570-690;780-900";
        } else if (type == HK_TYPE) {
            if (isHKIndex()) {
                return "570-720;780-960";
            } else if (isHKDD()) {
                return "975-1110";
            } else {
                return "570-720;780-960";
            }
        } else if (type == US_TYPE) {
            if (status == Pre) {
                return "240-570";
            } else if (status == After) {
                return "960-1200";
            } else {
                return "570-960";
            }
        }
        return "570-690;780-900";
    }

    /**
     * Resets to 2, then overrides it, and stores the result in decimalDigits. Indices are tested
     * first, so a HK index keeps 2 rather than 3, and only US indices switch by price. A US stock
     * at 0.85 gives 4, and at 12.3 it gives 2. COMEX symbols containing "GC" give 1 and those
     * containing "SI" give 3, while other COMEX symbols keep 2. Non-COMEX futures give 0.
     */
    public int getDecimalDigits(double currPrice) {
        decimalDigits = 2;
        if (isIndex()) {
            if (isUSIndex()) {
                decimalDigits = currPrice >= 1 ? 2 : 4;
            }
        } else if (getStock().isUsExchange()) {
            decimalDigits = currPrice >= 1 ? 2 : 4;
        } else if (getStock().isHkExchange()) {
            decimalDigits = 3;
        } else if (getStock().isFuExchange()){
            if ("COMEX".equalsIgnoreCase(getMarket())) {
                if (getStock().symbol.contains("GC")) {
                    decimalDigits = 1;
                } else if (getStock().symbol.contains("SI")) {
                    decimalDigits = 3;
                }
            } else {
                decimalDigits = 0;
            }
        }
        return decimalDigits;
    }

    /**
     * Matches code case-insensitively against three fixed tickers; market is not consulted.
     */
    public boolean isUSIndex() {
        String code = getCode();
        return code.equalsIgnoreCase("DIA") ||
                code.equalsIgnoreCase("QQQ") ||
                code.equalsIgnoreCase("SPY");
    }

    public boolean isHKDerivative() { //是否为恒指衍生品市场
        return HKQZ.equalsIgnoreCase(market);
    }

    public boolean isHKDD() {
        return HKDD.equalsIgnoreCase(market);
    }

    /**
     * Asks PriceUtils about the lower-cased concatenation of market and code, e.g. "SZ" + "399300"
     * gives "sz399300".
     */
    public boolean isAIndex() {// a股指数(除上证等四大指数)
        return com.nortevio.ngt.quotation.data.QuotationType.INDEX == PriceUtils.getQuotationType((getMarket() + getCode()).toLowerCase());
    }

    /**
     * Matches the concatenation of market and code case-insensitively against a fixed list, so
     * market "SH" with code "000001" matches through "SH000001".
     */
    public boolean isHSIndex() { //是否为上证 深圳指数
        String marketCode = getMarket() + getCode();
        return marketCode.equalsIgnoreCase("sh000001") || marketCode.equalsIgnoreCase("SH000001") ||
                marketCode.equalsIgnoreCase("sz399001") || marketCode.equalsIgnoreCase("SZ399001") ||
                marketCode.equalsIgnoreCase("sz399006") || marketCode.equalsIgnoreCase("SZ399006") ||
                marketCode.equalsIgnoreCase("sz399005") || marketCode.equalsIgnoreCase("SZ399005") ||
                marketCode.equalsIgnoreCase("sh000300") || marketCode.equalsIgnoreCase("SH000300") ||
                marketCode.equalsIgnoreCase("sh000016") || marketCode.equalsIgnoreCase("SH000016") ||
                marketCode.equalsIgnoreCase("sh000159") || marketCode.equalsIgnoreCase("SH000159") ||
                marketCode.equalsIgnoreCase("AHZSECTORTEC00003") ||
                marketCode.equalsIgnoreCase("HKSECTORTEC00004") ||
                marketCode.equalsIgnoreCase("HKSECTORTEC00005") ||
                marketCode.equalsIgnoreCase("sh000903") ||
                marketCode.equalsIgnoreCase("sh000904") ||
                marketCode.equalsIgnoreCase("sh000905") ||
                marketCode.equalsIgnoreCase("sh000906");
    }

    /**
     * Same concatenation rule: market "HKIDX" with code ".HSI" or "HSI" both match.
     */
    public boolean isHKIndex() { //是否为港股指数
        String marketCode = getMarket() + getCode();
        return marketCode.equalsIgnoreCase("hkHSI") ||
                marketCode.equalsIgnoreCase("HKIDX.HSI") ||
                marketCode.equalsIgnoreCase("HKIDX.HSCC") ||
                marketCode.equalsIgnoreCase("HKIDX.HSCE") ||
                marketCode.equalsIgnoreCase("HKIDXHSI") ||
                marketCode.equalsIgnoreCase("HKIDXHSCEI") ||
                marketCode.equalsIgnoreCase("HKIDXHSCCI");
    }

    /**
     * Short-circuits in this order, so PriceUtils is consulted only when none of the fixed lists
     * match.
     */
    public boolean isIndex() { //是否指数
        return isUSIndex() || isHKIndex() || isHSIndex() || isAIndex();
    }

    /**
     * Checks market and code directly and is separate from the isPlate field that getQuoteSrc
     * uses; market must be non-null, and code is read only when market is SH.
     */
    public boolean isPlate() {
        return market.equalsIgnoreCase("AHZSECTOR") //A股板块
                || market.equalsIgnoreCase("HKSECTOR")  //港股板块
                || (market.equalsIgnoreCase("SH") && code.equalsIgnoreCase("000159"));
    }

    /**
     * Both arguments must be non-null; id becomes their lower-cased concatenation, e.g. ("SH",
     * "600000") gives "sh600000", while market and code keep their given case.
     */
    public void setMarketCode(String market, String code) {
        this.id = market.toLowerCase() + code.toLowerCase();
        this.market = market;
        this.code = code;
    }

    public String getMarket() {
        return market;
    }

    public String getCode() {
        return code;
    }

    public String getExchange() {
        return exchange;
    }

    /**
     * Reads the isPlate field, not the isPlate() method.
     */
    public int getQuoteSrc() {
        return (type == HK_TYPE || type == US_TYPE || isPlate) ? QUOTE_FD : QUOTE_SINA;
    }

    private String market;
    private String code;

    /**
     * Reads fields in exactly the order writeToParcel writes them; enums travel as ordinals, with
     * -1 for null, so reordering either enum's constants changes what a parcel decodes to.
     */
    protected CategoryInfo(Parcel in) {
        id = in.readString();
        exchange = in.readString();
        nickname = in.readString();
        name = in.readString();
        int tmpLineType = in.readInt();
        lineType = tmpLineType == -1 ? null : LineType.values()[tmpLineType];
        type = in.readInt();
        ei = in.readInt();
        decimalDigits = in.readInt();
        shareOut = in.readDouble();
        isHkUsHsgt = in.readByte() != 0;
        int tmpQuotationType = in.readInt();
        quotationType = tmpQuotationType == -1 ? null : QuotationType.values()[tmpQuotationType];
        market = in.readString();
        code = in.readString();
        isPlate = in.readByte() != 0;
        showGkp = in.readByte() != 0;
        mStock = in.readParcelable(Stock.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(exchange);
        dest.writeString(nickname);
        dest.writeString(name);
        dest.writeInt(lineType == null ? -1 : lineType.ordinal());
        dest.writeInt(type);
        dest.writeInt(ei);
        dest.writeInt(decimalDigits);
        dest.writeDouble(shareOut);
        dest.writeByte(isHkUsHsgt ? (byte) 1 : (byte) 0);
        dest.writeInt(quotationType != null ? quotationType.ordinal() : -1);
        dest.writeString(market);
        dest.writeString(code);
        dest.writeByte(isPlate ? (byte) 1 : (byte) 0);
        dest.writeByte(showGkp ? (byte) 1 : (byte) 0);
        // getStock() refreshes the Stock from the current fields before it is written, so the
        // parcelled Stock matches market, code, exchange, name and ei.
        dest.writeParcelable(getStock(), flags);
    }

    /**
     * The Parcelable contract requires this factory to rebuild instances through the Parcel
     * constructor.
     */
    public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
        @Override
        public CategoryInfo createFromParcel(Parcel source) {
            return new CategoryInfo(source);
        }

        @Override
        public CategoryInfo[] newArray(int size) {
            return new CategoryInfo[size];
        }
    };
}

/*
 * Holds one watched stock: identity fields, entry and exit details, price figures, a score and an
 * optional nested Stock, all private behind getters and setters. The only constructor takes a
 * Parcel, so instances built here come from CREATOR reading data that writeToParcel wrote, and the
 * two must list fields in the same order. sort, inPrise, outPrise and outTime are typed Object and
 * are not written to the Parcel, so a copy rebuilt from a Parcel has them null.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorneza.data.Stock;

/**
 * function:港股通盯盘股
 */
public class StrikeHkStock implements Parcelable {

    /**
     * Written last with writeParcelable, so Stock must be Parcelable; a null stock is written as a
     * null marker and read back as null.
     */
    private Stock stock;

    private int id;
    private String code;
    private String name;
    private String market;
    private String exchange;
    private long inTime;
    private String removeStatus;
    private String inReason;
    private String outReason;
    private String selectWay;
    private String extra;

    private double lastPrice;//最新价格
    private double yesterdayPrice;//昨开
    private double historyIncrease;//盯盘以来
    private double todayIncrease;//当天涨幅
    private double historyPrice;//入选价格

    /**
     * Object-typed values whose runtime type depends on what set them, so callers must check the
     * type before casting.
     */
    private Object sort;
    private Object inPrise;
    private Object outPrise;
    private Object outTime;
    private int score;


    /**
     * Reads fields in exactly the order writeToParcel writes them, with historyPrice before
     * historyIncrease in both places rather than in declaration order. All five are doubles, so a
     * mismatch would raise no error and would only swap values.
     */
    protected StrikeHkStock(Parcel in) {
        id = in.readInt();
        code = in.readString();
        name = in.readString();
        market = in.readString();
        exchange = in.readString();
        inTime = in.readLong();
        removeStatus = in.readString();
        inReason = in.readString();
        outReason = in.readString();
        selectWay = in.readString();
        extra = in.readString();
        lastPrice = in.readDouble();
        yesterdayPrice = in.readDouble();
        historyPrice = in.readDouble();
        historyIncrease = in.readDouble();
        todayIncrease = in.readDouble();
        score = in.readInt();
        // The class loader of Stock is passed so the Parcel can instantiate the nested object; it
        // is read last because it was written last.
        stock = in.readParcelable(Stock.class.getClassLoader());
    }

    public String getCode() {
        return code;
    }

    public String getExchange() {
        return exchange;
    }

    public String getExtra() {
        return extra;
    }

    public double getHistoryIncrease() {
        return historyIncrease;
    }

    public double getHistoryPrice() {
        return historyPrice;
    }

    public int getId() {
        return id;
    }

    public Object getInPrise() {
        return inPrise;
    }

    public String getInReason() {
        return inReason;
    }

    public long getInTime() {
        return inTime;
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

    public Object getOutPrise() {
        return outPrise;
    }

    public String getOutReason() {
        return outReason;
    }

    public Object getOutTime() {
        return outTime;
    }

    public String getRemoveStatus() {
        return removeStatus;
    }

    public int getScore() {
        return score;
    }

    public String getSelectWay() {
        return selectWay;
    }

    public Object getSort() {
        return sort;
    }

    public Stock getStock() {
        return stock;
    }

    public double getTodayIncrease() {
        return todayIncrease;
    }

    public double getYesterdayPrice() {
        return yesterdayPrice;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHistoryIncrease(double historyIncrease) {
        this.historyIncrease = historyIncrease;
    }

    public void setHistoryPrice(double historyPrice) {
        this.historyPrice = historyPrice;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInPrise(Object inPrise) {
        this.inPrise = inPrise;
    }

    public void setInReason(String inReason) {
        this.inReason = inReason;
    }

    public void setInTime(long inTime) {
        this.inTime = inTime;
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

    public void setOutPrise(Object outPrise) {
        this.outPrise = outPrise;
    }

    public void setOutReason(String outReason) {
        this.outReason = outReason;
    }

    public void setOutTime(Object outTime) {
        this.outTime = outTime;
    }

    public void setRemoveStatus(String removeStatus) {
        this.removeStatus = removeStatus;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSelectWay(String selectWay) {
        this.selectWay = selectWay;
    }

    public void setSort(Object sort) {
        this.sort = sort;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setTodayIncrease(double todayIncrease) {
        this.todayIncrease = todayIncrease;
    }

    public void setYesterdayPrice(double yesterdayPrice) {
        this.yesterdayPrice = yesterdayPrice;
    }

    /**
     * Writes 18 values in a fixed order that the Parcel constructor mirrors; a new field has to go
     * in at the same position in both places.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(id);
        parcel.writeString(code);
        parcel.writeString(name);
        parcel.writeString(market);
        parcel.writeString(exchange);
        parcel.writeLong(inTime);
        parcel.writeString(removeStatus);
        parcel.writeString(inReason);
        parcel.writeString(outReason);
        parcel.writeString(selectWay);
        parcel.writeString(extra);
        parcel.writeDouble(lastPrice);
        parcel.writeDouble(yesterdayPrice);
        parcel.writeDouble(historyPrice);
        parcel.writeDouble(historyIncrease);
        parcel.writeDouble(todayIncrease);
        parcel.writeInt(score);
        // flags are passed through so the nested Stock is written with the same write context.
        parcel.writeParcelable(stock, flags);
    }

    @Override
    public int describeContents() {
        // 0 tells the platform that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable: it rebuilds an instance through the protected constructor and
     * allocates typed arrays for bulk reads.
     */
    public static final Creator<StrikeHkStock> CREATOR = new Creator<StrikeHkStock>() {
        @Override
        public StrikeHkStock createFromParcel(Parcel in) {
            return new StrikeHkStock(in);
        }

        @Override
        public StrikeHkStock[] newArray(int size) {
            return new StrikeHkStock[size];
        }
    };
}

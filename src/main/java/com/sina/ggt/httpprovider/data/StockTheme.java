/*
 * Carries one theme record. Gson's SerializedName maps the JSON keys theme_id, theme_name, pchg
 * and abstract onto id, name, upDownPercent and desc, while ratio and stocks keep their own names.
 * As a Parcelable, writeToParcel and the Parcel constructor move the six fields in the same order,
 * and CREATOR rebuilds instances from that data.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Description: 题材
 */
public class StockTheme implements Parcelable {

    @SerializedName(value = "theme_id")
    public String id;
    @SerializedName(value = "theme_name")
    public String name;
    /**
     * 涨跌幅
     */
    @SerializedName(value = "pchg")
    public double upDownPercent;
    /**
     * 涨跌幅比例
     */
    public double ratio;
    /**
     * 描述
     */
    @SerializedName(value = "abstract")
    public String desc;
    /**
     * 相关股票
     * 600869| 远东股份,002104| 恒宝股份,002700| 新疆浩源,600545| 卓郎智能,300034| 钢研高纳
     */
    public String stocks;


    public StockTheme() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly; swapping
        // the two doubles would raise no error but would exchange their values.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.upDownPercent);
        dest.writeDouble(this.ratio);
        dest.writeString(this.desc);
        dest.writeString(this.stocks);
    }

    protected StockTheme(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.upDownPercent = in.readDouble();
        this.ratio = in.readDouble();
        this.desc = in.readString();
        this.stocks = in.readString();
    }

    public static final Parcelable.Creator<StockTheme> CREATOR = new Parcelable.Creator<StockTheme>() {
        @Override
        public StockTheme createFromParcel(Parcel source) {
            return new StockTheme(source);
        }

        @Override
        public StockTheme[] newArray(int size) {
            return new StockTheme[size];
        }
    };
}

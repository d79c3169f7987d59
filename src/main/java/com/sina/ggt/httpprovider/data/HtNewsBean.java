/*
 * Holds one topic and moves it between screens as a Parcel. writeToParcel writes four strings and
 * then the stock list; the Parcel constructor reads them back in that same order, and CREATOR
 * calls that constructor.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorneza.data.Stock;

import java.util.List;

/**
 * 专题新闻 (getHTNews): a topic with its picture, introduction and stocks; parcelable so a topic
 * card can hand it to the topic screen.
 */
public class HtNewsBean implements Parcelable {
    public String code;
    public String name;
    public String backImage;
    public String introduction;
    public List<Stock> stocks;

    /**
     * Lets code build a topic and fill its fields directly.
     */
    public HtNewsBean() {
    }

    protected HtNewsBean(Parcel in) {
        code = in.readString();
        name = in.readString();
        backImage = in.readString();
        introduction = in.readString();
        // createTypedArrayList rebuilds each Stock through Stock.CREATOR; it reads last because
        // writeTypedList writes the stocks last.
        stocks = in.createTypedArrayList(Stock.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(backImage);
        dest.writeString(introduction);
        dest.writeTypedList(stocks);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HtNewsBean> CREATOR = new Creator<HtNewsBean>() {
        @Override
        public HtNewsBean createFromParcel(Parcel in) {
            return new HtNewsBean(in);
        }

        @Override
        public HtNewsBean[] newArray(int size) {
            return new HtNewsBean[size];
        }
    };
}

/*
 * Holds a plate quote, with its own figures and a list of BkDatas entries, and makes both levels
 * Parcelable. Unpacking runs CREATOR into the Parcel constructor, which reads the list through
 * BkDatas.CREATOR. Each BkDatas is therefore written and read by its own pair of methods, nested
 * inside the outer order.
 */
package com.sina.ggt.httpprovider.data.simk;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorneza.data.Stock;

import java.util.List;

/**
 * Parcelable plate quote. Reads and writes must follow the same order: one int, three doubles,
 * two strings, then the datas list.
 */
public class IndexBKQuote implements Parcelable {

    public int PlateEi;
    public double PlateRate;
    public double PlateTuov;
    public double Proportion;
    public String PlateCode;
    public String PlateName;
    public List<BkDatas> datas;
    public List<Stock> goStocks;
    public List<Stock> stocks;

    /**
     * Reads the int, the three doubles, the two strings and the datas list in that order. The
     * order must match writeToParcel.
     */
    protected IndexBKQuote(Parcel in) {
        PlateEi = in.readInt();
        PlateRate = in.readDouble();
        PlateTuov = in.readDouble();
        Proportion = in.readDouble();
        PlateCode = in.readString();
        PlateName = in.readString();
        // createTypedArrayList first reads the count that writeTypedList wrote, then calls
        // BkDatas.CREATOR once per element. A count of -1, written for a null list, comes back as
        // null rather than as an empty list.
        datas = in.createTypedArrayList(BkDatas.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(PlateEi);
        dest.writeDouble(PlateRate);
        dest.writeDouble(PlateTuov);
        dest.writeDouble(Proportion);
        dest.writeString(PlateCode);
        dest.writeString(PlateName);
        dest.writeTypedList(datas);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses the outer quote's layout without the list: one int, three doubles, two strings. Its
     * constructor and writeToParcel must stay in step, because the parcel has no markers between
     * elements and a mismatch shifts every later read.
     */
    public static class BkDatas implements Parcelable {
        public int Ei;
        public double Rate;
        public double Tuov;
        public double Proportion;
        public String SecurityCode;
        public String SecurityName;

        protected BkDatas(Parcel in) {
            Ei = in.readInt();
            Rate = in.readDouble();
            Tuov = in.readDouble();
            Proportion = in.readDouble();
            SecurityCode = in.readString();
            SecurityName = in.readString();
        }

        public static final Creator<BkDatas> CREATOR = new Creator<BkDatas>() {
            @Override
            public BkDatas createFromParcel(Parcel in) {
                return new BkDatas(in);
            }

            @Override
            public BkDatas[] newArray(int size) {
                return new BkDatas[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(Ei);
            dest.writeDouble(Rate);
            dest.writeDouble(Tuov);
            dest.writeDouble(Proportion);
            dest.writeString(SecurityCode);
            dest.writeString(SecurityName);
        }
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling; newArray backs
     * creation of typed arrays.
     */
    public static final Creator<IndexBKQuote> CREATOR = new Creator<IndexBKQuote>() {
        @Override
        public IndexBKQuote createFromParcel(Parcel in) {
            return new IndexBKQuote(in);
        }

        @Override
        public IndexBKQuote[] newArray(int size) {
            return new IndexBKQuote[size];
        }
    };
}

/*
 * Carries a datetime string and four double values through an Android Parcel, with CREATOR as the
 * entry point for rebuilding instances.
 */
package com.sina.ggt.httpprovider.data.quote;

import android.os.Parcel;
import android.os.Parcelable;

public class FundListData implements Parcelable{

    public String datetime;
    public double stshsapitalhistroy;
    public double stszsapitalhistroy;
    public double ntshsapitalhistroy;
    public double ntszsapitalhistroy;

    /**
     * Reads datetime and then the four doubles in exactly the order writeToParcel writes them, so
     * the two sequences must change together.
     */
    protected FundListData(Parcel in) {
        datetime = in.readString();
        stshsapitalhistroy = in.readDouble();
        stszsapitalhistroy = in.readDouble();
        ntshsapitalhistroy = in.readDouble();
        ntszsapitalhistroy = in.readDouble();
    }

    public static final Creator<FundListData> CREATOR = new Creator<FundListData>() {
        @Override
        public FundListData createFromParcel(Parcel in) {
            return new FundListData(in);
        }

        @Override
        public FundListData[] newArray(int size) {
            return new FundListData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(datetime);
        dest.writeDouble(stshsapitalhistroy);
        dest.writeDouble(stszsapitalhistroy);
        dest.writeDouble(ntshsapitalhistroy);
        dest.writeDouble(ntszsapitalhistroy);

    }

    /**
     * Returns 0 because nothing written is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}

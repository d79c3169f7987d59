/*
 * Carries a date and four groups, each one name string followed by three doubles, and round-trips
 * them through an Android Parcel. The groups run stsh, ntsh, stsz and ntsz, and in each the
 * fiveday, twenday and sixtyday values follow the name. The only constructor takes a Parcel, so
 * the code shown builds instances only through CREATOR.
 */
package com.sina.ggt.httpprovider.data.quote;

import android.os.Parcel;
import android.os.Parcelable;

public class FundPHData implements Parcelable {
    public String date;
    public String stshname;
    public double stshfiveday;
    public double stshtwenday;
    public double stshsixtyday;
    public String ntshname;
    public double ntshfiveday;
    public double ntshtwenday;
    public double ntshsixtyday;
    public String stszname;
    public double stszfiveday;
    public double stsztwenday;
    public double stszsixtyday;
    public String ntszname;
    public double ntszfiveday;
    public double ntsztwenday;
    public double ntszsixtyday;

    /**
     * Strings and doubles alternate group by group, so reading a double where a string was written
     * would misalign every later field; keep this sequence identical to writeToParcel.
     */
    protected FundPHData(Parcel in) {
        date = in.readString();
        stshname = in.readString();
        stshfiveday = in.readDouble();
        stshtwenday = in.readDouble();
        stshsixtyday = in.readDouble();
        ntshname = in.readString();
        ntshfiveday = in.readDouble();
        ntshtwenday = in.readDouble();
        ntshsixtyday = in.readDouble();

        stszname = in.readString();
        stszfiveday = in.readDouble();
        stsztwenday = in.readDouble();
        stszsixtyday = in.readDouble();
        ntszname = in.readString();
        ntszfiveday = in.readDouble();
        ntsztwenday = in.readDouble();
        ntszsixtyday = in.readDouble();
    }

    public static final Creator<FundPHData> CREATOR = new Creator<FundPHData>() {
        @Override
        public FundPHData createFromParcel(Parcel in) {
            return new FundPHData(in);
        }

        @Override
        public FundPHData[] newArray(int size) {
            return new FundPHData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes date first, matching the first read in the Parcel constructor, then each group's
        // name before its three doubles.
        dest.writeString(date);
        dest.writeString(stshname);
        dest.writeDouble(stshfiveday);
        dest.writeDouble(stshtwenday);
        dest.writeDouble(stshsixtyday);
        dest.writeString(ntshname);
        dest.writeDouble(ntshfiveday);
        dest.writeDouble(ntshtwenday);
        dest.writeDouble(ntshsixtyday);

        dest.writeString(stszname);
        dest.writeDouble(stszfiveday);
        dest.writeDouble(stsztwenday);
        dest.writeDouble(stszsixtyday);
        dest.writeString(ntszname);
        dest.writeDouble(ntszfiveday);
        dest.writeDouble(ntsztwenday);
        dest.writeDouble(ntszsixtyday);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}

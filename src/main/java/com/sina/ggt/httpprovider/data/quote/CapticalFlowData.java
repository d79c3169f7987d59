/*
 * Carries a dateTime string, three name strings and six double values, and moves them across
 * Android Parcels. The Parcel constructor and writeToParcel must handle fields in the same
 * sequence: dateTime and the three names first, then the six doubles, which differs from
 * declaration order. CREATOR rebuilds instances from a Parcel and makes typed arrays.
 */
package com.sina.ggt.httpprovider.data.quote;

import android.os.Parcel;
import android.os.Parcelable;

public class CapticalFlowData implements Parcelable {

    public String dateTime;
    public double hsicapitalhistory;
    public double hsceicapitalhistory;
    public double hsccicapitalhistory;
    public double ixiccapitalhistory;
    public double djiacapitalhistory;
    public double spxcapitalhistory;
    public String hsiName;
    public String hsceiName;
    public String hscciName;

    /**
     * Reads strings before doubles to mirror writeToParcel; changing the order on one side alone
     * would shift each later value into the wrong field.
     */
    protected CapticalFlowData(Parcel in) {
        dateTime = in.readString();
        hsiName = in.readString();
        hsceiName = in.readString();
        hscciName = in.readString();
        hsicapitalhistory = in.readDouble();
        hsceicapitalhistory = in.readDouble();
        hsccicapitalhistory = in.readDouble();
        ixiccapitalhistory = in.readDouble();
        djiacapitalhistory = in.readDouble();
        spxcapitalhistory = in.readDouble();
    }

    public static final Creator<CapticalFlowData> CREATOR = new Creator<CapticalFlowData>() {
        @Override
        public CapticalFlowData createFromParcel(Parcel in) {
            return new CapticalFlowData(in);
        }

        @Override
        public CapticalFlowData[] newArray(int size) {
            return new CapticalFlowData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateTime);
        dest.writeString(hsiName);
        dest.writeString(hsceiName);
        dest.writeString(hscciName);
        dest.writeDouble(hsicapitalhistory);
        dest.writeDouble(hsceicapitalhistory);
        dest.writeDouble(hsccicapitalhistory);
        dest.writeDouble(ixiccapitalhistory);
        dest.writeDouble(djiacapitalhistory);
        dest.writeDouble(spxcapitalhistory);
    }

    /**
     * Returns 0 because no written field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}

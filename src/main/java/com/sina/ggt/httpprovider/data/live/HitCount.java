/*
 * Holds a hit count for one room, an int hit and a String roomNo, as a Parcelable that can be
 * passed between Android components.
 */
package com.sina.ggt.httpprovider.data.live;

import android.os.Parcel;
import android.os.Parcelable;

public class HitCount implements Parcelable {
    private int hit;
    private String roomNo;

    public int getHit() {
        return hit;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setHit(int hit) {
        this.hit = hit;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public HitCount() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * hit is written before roomNo, and the Parcel constructor reads them back in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hit);
        dest.writeString(this.roomNo);
    }

    protected HitCount(Parcel in) {
        this.hit = in.readInt();
        this.roomNo = in.readString();
    }

    /**
     * Rebuilds a HitCount through the protected Parcel constructor; newArray leaves its slots
     * null.
     */
    public static final Parcelable.Creator<HitCount> CREATOR = new Parcelable.Creator<HitCount>() {
        @Override
        public HitCount createFromParcel(Parcel source) {
            return new HitCount(source);
        }

        @Override
        public HitCount[] newArray(int size) {
            return new HitCount[size];
        }
    };
}

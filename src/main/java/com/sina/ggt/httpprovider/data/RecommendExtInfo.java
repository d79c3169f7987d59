/*
 * Lets one advert travel between Android components as a Parcelable: writeToParcel writes newsAD
 * with the caller's flags, and the Parcel constructor reads it back through CREATOR.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推荐内容的扩展信息: newsAD is the advert shown in place of a recommend row (picture and link).
 */
public class RecommendExtInfo implements Parcelable {

    public BannerData newsAD;

    public RecommendExtInfo() {
    }

    protected RecommendExtInfo(Parcel in) {
        // Reads the single value writeToParcel writes, with BannerData's class loader; a field
        // added to one method must be added at the same position in the other.
        newsAD = in.readParcelable(BannerData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(newsAD, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecommendExtInfo> CREATOR = new Creator<RecommendExtInfo>() {
        @Override
        public RecommendExtInfo createFromParcel(Parcel in) {
            return new RecommendExtInfo(in);
        }

        @Override
        public RecommendExtInfo[] newArray(int size) {
            return new RecommendExtInfo[size];
        }
    };
}

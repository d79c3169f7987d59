/*
 * Holds one selected topic as five strings and copies it through an Android Parcel. writeToParcel
 * and the Parcel constructor both use the order code, name, category, introduction, image. That
 * order differs from the field declarations, so the two methods must be kept matched to each
 * other, not to the field list.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 精选题材
 */
public class SelectTopic implements Parcelable {

    /**
     * code : 41000431
     * name : 互联网巨头相关受益股
     * category : concept
     * image :
     * introduction : 互联网巨头加快AI布局
     */
    public String code;
    public String name;
    public String category;
    public String introduction;
    public String image;

    public SelectTopic() {
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(introduction);
        dest.writeString(image);
    }

    /**
     * Each readString takes the next string written, so a swapped line would put, for example,
     * introduction into category.
     */
    protected SelectTopic(Parcel in) {
        code = in.readString();
        name = in.readString();
        category = in.readString();
        introduction = in.readString();
        image = in.readString();
    }

    public static final Creator<SelectTopic> CREATOR = new Creator<SelectTopic>() {
        @Override
        public SelectTopic createFromParcel(Parcel in) {
            return new SelectTopic(in);
        }

        @Override
        public SelectTopic[] newArray(int size) {
            return new SelectTopic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}

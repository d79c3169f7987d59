/*
 * Carries an author profile as public fields and parcels it in a fixed order shared by
 * writeToParcel and the Parcel constructor. Strings, ints, a long and two int arrays each use
 * matching typed read and write calls, and CREATOR rebuilds instances from that stream. concern()
 * turns the isConcern int into a boolean.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendAuthor implements Parcelable {

    public String groupCode;
    public String id;
    public String introduction;
    public String logo;
    public String name;
    public String realName;
    public int status;
    public int[] functionTypeList;
    public String businessType;
    public int isConcern;//是否关注
    public int isPushMessage;
    public long concernCount;//关注人数
    public int[] functions;//作者拥有的功能
    public String image;//作者大图

    //图文功能 功能类型枚举
    public static final int FUNCTION_TYPE_ALL = 1;//图文功能
    public static final int FUNCTION_TYPE_VIDEO = 2;//视频功能
    public static final int FUNCTION_TYPE_LIVE = 3;//直播功能
    public static final int FUNCTION_TYPE_AUDIO = 4;//音频功能
    public static final int FUNCTION_TYPE_VIEW_POINT = 5;//观点功能
    public static final int FUNCTION_TYPE_PREVIOUS_VIDEO = 6;//往期推荐功能

    public RecommendAuthor() {
    }

    /**
     * True only when isConcern is exactly 1, so 0, 2 or a negative value all give false.
     */
    public boolean concern() {
        return isConcern == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.groupCode);
        dest.writeString(this.id);
        dest.writeString(this.introduction);
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeString(this.realName);
        dest.writeInt(this.status);
        // writeIntArray stores the length and then the elements, and a null array is stored as
        // length -1, which createIntArray reads back as null. Both int arrays therefore survive
        // the round trip even when unset.
        dest.writeIntArray(this.functionTypeList);
        dest.writeString(this.businessType);
        dest.writeInt(this.isConcern);
        dest.writeInt(this.isPushMessage);
        // Written with writeLong and read with readLong at the same position. Reading it with
        // readInt would misalign every later value.
        dest.writeLong(concernCount);
        dest.writeIntArray(functions);
        dest.writeString(this.image);
    }

    /**
     * Reads each value with the typed call that matches its write, in the same order. Any change
     * to writeToParcel must be repeated here at the same position.
     */
    protected RecommendAuthor(Parcel in) {
        this.groupCode = in.readString();
        this.id = in.readString();
        this.introduction = in.readString();
        this.logo = in.readString();
        this.name = in.readString();
        this.realName = in.readString();
        this.status = in.readInt();
        this.functionTypeList = in.createIntArray();
        this.businessType = in.readString();
        this.isConcern = in.readInt();
        this.isPushMessage = in.readInt();
        concernCount = in.readLong();
        functions = in.createIntArray();
        this.image = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances. newArray returns an array of nulls.
     */
    public static final Creator<RecommendAuthor> CREATOR = new Creator<RecommendAuthor>() {
        @Override
        public RecommendAuthor createFromParcel(Parcel source) {
            return new RecommendAuthor(source);
        }

        @Override
        public RecommendAuthor[] newArray(int size) {
            return new RecommendAuthor[size];
        }
    };
}

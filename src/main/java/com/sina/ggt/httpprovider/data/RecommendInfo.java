/*
 * Holds one recommended news item with its counters, author, attributes and display flags, and
 * copies it across an Android Parcel. writeToParcel and the Parcel constructor must write and read
 * the same fields in the same order, because a Parcel carries no field names. CREATOR is how the
 * platform reaches that constructor. labels, columnBeans, hightlightFields and isLoadedVideoUrl
 * are never written, so an instance rebuilt from a Parcel has them null or false.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecommendInfo implements Parcelable {

    public RecommendAttr attribute;
    public RecommendAuthor author;
    public long baseHitCount;
    public long basePraisesCount;
    public List<String> columnCodes;
    public long hitCount;
    public String newsId;
    public String introduction;
    public long praisesCount;
    public long showTime;
    public long sortTimestamp;
    public long publishTime;
    public String source;
    public String title;
    public int topNum;
    public int isSupport;
    public int topStatus;//0：默认、1：置顶、2：设为头条
    public RecommendExtInfo ext;

    public List<RecommendLabel> labels;
    //自定义字段
    public boolean isLoadedVideoUrl = false;

    public int isShowColumn;
    public List<RecommendColum> columnBeans;
    public String sensorType;//运营位的跳转方式(浮层里的视频、外链、普通文章)
    public HightLightFields hightlightFields;//高亮信息

    public RecommendInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving one read
     * shifts every later value; for example, a long would then be read where an int was written.
     */
    protected RecommendInfo(Parcel in) {
        attribute = in.readParcelable(RecommendAttr.class.getClassLoader());
        author = in.readParcelable(RecommendAuthor.class.getClassLoader());
        baseHitCount = in.readLong();
        basePraisesCount = in.readLong();
        // createStringArrayList returns null when writeStringList was given a null list, so
        // columnCodes can come back as null.
        columnCodes = in.createStringArrayList();
        hitCount = in.readLong();
        newsId = in.readString();
        introduction = in.readString();
        praisesCount = in.readLong();
        showTime = in.readLong();
        sortTimestamp = in.readLong();
        publishTime = in.readLong();
        source = in.readString();
        title = in.readString();
        topNum = in.readInt();
        isSupport = in.readInt();
        topStatus = in.readInt();
        ext = in.readParcelable(RecommendExtInfo.class.getClassLoader());

        isShowColumn = in.readInt();

        sensorType = in.readString();
    }


    public static final Creator<RecommendInfo> CREATOR = new Creator<RecommendInfo>() {
        @Override
        public RecommendInfo createFromParcel(Parcel in) {
            return new RecommendInfo(in);
        }

        @Override
        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(attribute, flags);
        dest.writeParcelable(author, flags);
        dest.writeLong(baseHitCount);
        dest.writeLong(basePraisesCount);
        dest.writeStringList(columnCodes);
        dest.writeLong(hitCount);
        dest.writeString(newsId);
        dest.writeString(introduction);
        dest.writeLong(praisesCount);
        dest.writeLong(showTime);
        dest.writeLong(sortTimestamp);
        dest.writeLong(publishTime);
        dest.writeString(source);
        dest.writeString(title);
        dest.writeInt(topNum);
        dest.writeInt(isSupport);
        dest.writeInt(topStatus);
        dest.writeParcelable(ext, flags);

        dest.writeInt(isShowColumn);

        dest.writeString(sensorType);

    }
}

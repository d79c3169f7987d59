/*
 * Carries the attributes of a recommended content item as public strings and parcels them.
 * writeToParcel and the Parcel constructor use the same order, which is not the declaration order:
 * bgImageUrl comes right after videoDuration and before audioDuration and pdfUrl. CREATOR rebuilds
 * instances from that stream.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * attr : {"videoSource":"0","dataType":"2","circleNewsId":"内容标签id","articleVideo":"内容标签name",
 * "imageUrl":"图片路径","stockList":"列表分割","wenzhangpeitu":"文章配图","audioDuration":"音频时长"，"pdfUrl" : "pdf文件路径" ,"videoDuration" : "直播/视频时长"}
 */

public class RecommendAttr implements Parcelable {

    public static final String VIDEO_TYPE_NORMAL = "1";

    public String videoSource;
    public String dataType;
    public String circleNewsId;
    public String articleVideo;
    public String imageUrl;
    public String stockList;
    public String wenzhangpeitu;
    public String videoDuration;//时长字段
    public String audioDuration;
    public String pdfUrl;
    public String bgImageUrl;


    /**
     * Leaves every field null. The fields are public and are assigned directly.
     */
    public RecommendAttr() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A new field must be added at the same position here and in RecommendAttr(Parcel). A mismatch
     * moves every later string into the wrong field without any error.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoSource);
        dest.writeString(this.dataType);
        dest.writeString(this.circleNewsId);
        dest.writeString(this.articleVideo);
        dest.writeString(this.imageUrl);
        dest.writeString(this.stockList);
        dest.writeString(this.wenzhangpeitu);
        dest.writeString(this.videoDuration);
        dest.writeString(this.bgImageUrl);
        dest.writeString(this.audioDuration);
        dest.writeString(this.pdfUrl);
    }

    /**
     * Order must mirror writeToParcel one to one, including bgImageUrl at the ninth position.
     */
    protected RecommendAttr(Parcel in) {
        this.videoSource = in.readString();
        this.dataType = in.readString();
        this.circleNewsId = in.readString();
        this.articleVideo = in.readString();
        this.imageUrl = in.readString();
        this.stockList = in.readString();
        this.wenzhangpeitu = in.readString();
        this.videoDuration = in.readString();
        this.bgImageUrl = in.readString();
        this.audioDuration = in.readString();
        this.pdfUrl = in.readString();
    }

    /**
     * Android finds this field by name to rebuild instances. newArray returns an array of nulls.
     */
    public static final Creator<RecommendAttr> CREATOR = new Creator<RecommendAttr>() {
        @Override
        public RecommendAttr createFromParcel(Parcel source) {
            return new RecommendAttr(source);
        }

        @Override
        public RecommendAttr[] newArray(int size) {
            return new RecommendAttr[size];
        }
    };
}

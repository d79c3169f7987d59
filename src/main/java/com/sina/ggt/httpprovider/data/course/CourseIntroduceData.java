/*
 * Models the course introduction response as nested public-field objects: an envelope with code,
 * msg and currentTime wraps CatalogData, whose attributes hold ContentBean chapters, each listing
 * CourseSubBean lessons, alongside a single TeacherBean and a list of LabelsBean tags. Only
 * CourseSubBean is Parcelable, so a lesson can be handed between Android components on its own
 * while the other types stay plain holders. Nothing here validates input or fills defaults, so any
 * absent key leaves a null reference or a zero number.
 */
package com.sina.ggt.httpprovider.data.course;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Unlike the other numbers, currentTime is a boxed Long and defaults to null, not zero, so check
 * it before unboxing.
 */
public class CourseIntroduceData {
    /**
     * code : 200
     * data : {"attributes"
     * :{"contents":[{"courseNo":"故事炒股课的No","contentName":"目录1","courseSubs":[{"canPlay":false,"courseNo":"故事炒股课的No","contentSubName":"第一节课程子目录","parentNo":"目录的关联Id","sort":1,"updTime":0,"videoId":"视频id","videoImage":"视频图片"}],"parentNo":"父目录Id"}],"courseEndTime":"25:00:00","courseStartTime":"24:00:00","isBuy"
     * :false,"riskRank":"","shoppingNotice":"","suitableCrowd":""},"courseNo":"课程编号","coverImage"
     * :"封面","introduction":"课程简介","introductionImage":"课程介绍","name":"课程名称","payment":10,"price":20,"status":0,"teachers"
     * :{"certification":"认证","logo":"头像","name":"别名","introduction"
     * :"老师简介","realName":"真实姓名","teacherNo":"老师Id"}}
     * msg : this is msg!
     */
    public Long currentTime;
    public int code;
    /**
     * The annotation names the same key as the field, so the JSON mapping still holds if the Java
     * field is renamed.
     */
    @SerializedName("data")
    public CatalogData data;
    public String msg;

    /**
     * Course body; every field is public and mutable, and teachers is a single object rather than
     * a list, matching the sample.
     */
    public static class CatalogData {
        /**
         * attributes
         * :{"contents":[{"courseNo":"故事炒股课的No","contentName":"目录1","courseSubs":[{"canPlay":false,"courseNo":"故事炒股课的No","contentSubName":"第一节课程子目录","parentNo":"目录的关联Id","sort":1,"updTime":0,"videoId":"视频id","videoImage":"视频图片"}],"parentNo":"父目录Id"}],"courseEndTime":"25:00:00","courseStartTime":"24:00:00","isBuy"
         * :false,"riskRank":"","shoppingNotice":"","suitableCrowd":""}
         * courseNo : 课程编号
         * coverImage : 封面
         * introduction : 课程简介
         * introductionImage : 课程介绍
         * name : 课程名称
         * payment : 10
         * price : 20
         * status : 0
         * teachers :
         * {"certification":"认证","logo":"头像","name":"别名","introduction":"老师简介","realName":"真实姓名","teacherNo":"老师Id"}
         */
        public AttributeBean attributes;
        public String courseNo;
        public String coverImage;
        public String shortIntroduction;
        public String introduction;
        public String introductionImage;
        public String listImage;
        public String name;
        /**
         * price and voidPrice are doubles while payment is an int, so only the two price fields
         * can hold fractional amounts.
         */
        public double price;
        public double voidPrice;
        public long status;
        public TeacherBean teachers;
        public long updEndTime;
        public long updStartTime;
        public int payment;
        public String updFrequency;
        public int courseType;
        /**
         * labels is null rather than empty when no list has been set, so check it before
         * iterating.
         */
        public List<LabelsBean> labels;
        public int baseViewNum;
        public String priceUnit;
    }

    /**
     * Extra course details; contents is the chapter list that the lesson tree hangs from.
     */
    public static class AttributeBean {
        /**
         * contents : [{"courseNo":"故事"
         * 炒股课的No","contentName":"目录1","courseSubs":[{"canPlay":false,"courseNo":"故事炒股课的No","contentSubName":"第一节课程子目录","parentNo":"目录的关联Id","sort":1,"updTime":0,"videoId":"视频id","videoImage":"视频图片"}],"parentNo":"父目录Id"}]
         * courseEndTime : 25:00:00
         * courseStartTime : 24:00:00
         * isBuy : false
         * riskRank :
         * shoppingNotice :
         * suitableCrowd :
         */
        public List<ContentBean> contents;
        public String courseEndTime;
        public String courseStartTime;
        /**
         * isBuy is held as text although the sample shows a JSON boolean, so callers compare its
         * text rather than test a flag.
         */
        public String isBuy;
        public String riskRank;
        public String shoppingNotice;
        public String suitableCrowd;
    }

    /**
     * One chapter; parentNo links it upward and courseSubs holds its lessons as received, since
     * nothing here orders them by sort.
     */
    public static class ContentBean {
        /**
         * courseNo : 故事炒股课的No
         * contentName : 目录1
         * courseSubs : [{"canPlay":false,"courseNo":"故事炒股课的No","contentSubName":"第一节课程子目录","parentNo":"目录的关联Id","sort":1,"updTime":0,"videoId":"视频id","videoImage":"视频图片"}]
         * parentNo : 父目录Id
         */
        public String contentName;
        public String courseNo;
        public List<CourseSubBean> courseSubs;
        public String parentNo;
    }

    /**
     * One lesson; besides the server fields it carries isPlaying and autoPlay, and all three flags
     * travel through the Parcel, so they survive being handed between components.
     */
    public static class CourseSubBean implements Parcelable {
        /**
         * The false initializers run before the Parcel constructor body, which then overwrites all
         * three flags from the stream.
         */
        public boolean canPlay = false;
        /**
         * canPlay : false
         * courseNo : 故事炒股课的No
         * contentSubName : 第一节课程子目录
         * parentNo : 目录的关联Id
         * sort : 1
         * updTime : 0
         * videoId : 视频id
         * videoImage : 视频图片
         */
        public boolean isPlaying = false;
        public boolean autoPlay = false;
        public String contentSubName;

        public String parentNo;
        public String courseNo;
        public long updTime;
        public String videoImage;
        public String videoId;
        public int sort;

        /**
         * Reads in exactly the order writeToParcel writes: parentNo, courseNo, contentSubName,
         * updTime, videoImage, videoId, sort, then canPlay, isPlaying, autoPlay; reordering either
         * side shifts every later value into the wrong field.
         */
        protected CourseSubBean(Parcel in) {
            parentNo = in.readString();
            courseNo = in.readString();
            contentSubName = in.readString();
            updTime = in.readLong();
            videoImage = in.readString();
            videoId = in.readString();
            sort = in.readInt();
            // Each flag is one byte, and any non-zero byte reads back as true, so the 1 written
            // for true round-trips and 0 stays false.
            canPlay = in.readByte() != 0;
            isPlaying = in.readByte() != 0;
            autoPlay = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(parentNo);
            dest.writeString(courseNo);
            dest.writeString(contentSubName);
            dest.writeLong(updTime);
            dest.writeString(videoImage);
            dest.writeString(videoId);
            dest.writeInt(sort);
            // Booleans go out as bytes 1 or 0 to pair with the != 0 checks in the constructor.
            dest.writeByte((byte) (canPlay ? 1 : 0));
            dest.writeByte((byte) (isPlaying ? 1 : 0));
            dest.writeByte((byte) (autoPlay ? 1 : 0));
        }

        /**
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this static CREATOR to rebuild lessons from a Parcel; it delegates to
         * the protected constructor.
         */
        public static final Creator<CourseSubBean> CREATOR = new Creator<CourseSubBean>() {
            @Override
            public CourseSubBean createFromParcel(Parcel in) {
                return new CourseSubBean(in);
            }

            @Override
            public CourseSubBean[] newArray(int size) {
                return new CourseSubBean[size];
            }
        };
    }

    public static class LabelsBean {
        public String courseNo;
        public String labelCode;
        public String labelName;
    }

    /**
     * Teacher profile; its status is an int while CatalogData.status is a long.
     */
    public static class TeacherBean {
        /**
         * certification : 认证
         * logo : 头像
         * name : 别名
         * introduction : 老师简介
         * realName : 真实姓名
         * teacherNo : 老师Id
         */

        public String certification;
        public String logo;
        public String name;
        public String introduction;
        public String realName;
        public String teacherNo;
        public int status;
        public String courseNo;
    }
}

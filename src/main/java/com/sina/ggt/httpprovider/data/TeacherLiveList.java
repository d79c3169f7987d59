/*
 * Holds a teacher's listing as two lists, word rooms and video rooms, and lets the whole object
 * tree move between Android components through Parcelable. The nesting runs TeacherLiveList to
 * VideoRoomListBean to PeriodListBean to Attribute. Each level writes its fields to a Parcel in a
 * fixed order, and a protected Parcel constructor reads them back in exactly that order. Each
 * static CREATOR wraps that constructor so the framework can rebuild objects. Lists travel through
 * writeList/readList and the single Attribute through writeParcelable/readParcelable. Getters
 * return the stored references themselves, so changes made through a returned list show in the
 * object.
 */
package com.sina.ggt.httpprovider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level Parcelable whose whole state is the two lists. A Parcel holds no field names, only a
 * read position, so the write order and the read order below are the format and must be changed
 * together.
 */
public class TeacherLiveList implements Parcelable {

    /**
     * Written first in writeToParcel and read first in the Parcel constructor. Swapping it with
     * videoRoomList on only one side would read each list into the other's field.
     */
    private List<WordRoomListBean> wordRoomList;
    /**
     * Second in the Parcel layout, after wordRoomList.
     */
    private List<VideoRoomListBean> videoRoomList;

    /**
     * Leaves both lists null, so getter callers must handle null until a setter or the Parcel
     * constructor assigns a list.
     */
    public TeacherLiveList() {
    }

    /**
     * Returns the stored list, not a copy. It is null on an object built with the no-arg
     * constructor and never null on one rebuilt from a Parcel.
     */
    public List<VideoRoomListBean> getVideoRoomList() {
        return videoRoomList;
    }

    public List<WordRoomListBean> getWordRoomList() {
        return wordRoomList;
    }

    /**
     * Stores the reference as given. A null argument is allowed, and writeToParcel then writes a
     * null list.
     */
    public void setVideoRoomList(List<VideoRoomListBean> videoRoomList) {
        this.videoRoomList = videoRoomList;
    }

    public void setWordRoomList(List<WordRoomListBean> wordRoomList) {
        this.wordRoomList = wordRoomList;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this flag
     * reports.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeList records each element's type and delegates to that element's own writeToParcel.
     * Both element classes must therefore stay Parcelable, or writing fails at runtime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.wordRoomList);
        dest.writeList(this.videoRoomList);
    }

    /**
     * Assigns a fresh ArrayList before each readList, because readList appends into a list it is
     * handed and cannot replace the field. So both fields are non-null after unparceling, even if
     * a list was null when written. The two reads must keep the same order as the writes.
     */
    protected TeacherLiveList(Parcel in) {
        this.wordRoomList = new ArrayList<WordRoomListBean>();
        // The element class's loader lets readList resolve the class name stored with each element
        // and find its CREATOR.
        in.readList(this.wordRoomList, WordRoomListBean.class.getClassLoader());
        this.videoRoomList = new ArrayList<VideoRoomListBean>();
        in.readList(this.videoRoomList, VideoRoomListBean.class.getClassLoader());
    }

    /**
     * The framework looks up this public static field by name to rebuild a TeacherLiveList.
     * createFromParcel defers to the protected constructor, and newArray only allocates an array
     * of the given size filled with nulls.
     */
    public static final Parcelable.Creator<TeacherLiveList> CREATOR = new Parcelable.Creator<TeacherLiveList>() {
        @Override
        public TeacherLiveList createFromParcel(Parcel source) {
            return new TeacherLiveList(source);
        }

        @Override
        public TeacherLiveList[] newArray(int size) {
            return new TeacherLiveList[size];
        }
    };

    /**
     * One word room: six strings kept as raw text with no checks, parceled in declaration order.
     */
    public static class WordRoomListBean implements Parcelable {

        private String roomCode;
        private String roomName;
        private String roomImg;
        private String introduction;
        private String courseCode;
        private String marketPageUrl;

        public WordRoomListBean() {
        }

        public String getCourseCode() {
            return courseCode;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getMarketPageUrl() {
            return marketPageUrl;
        }

        public String getRoomCode() {
            return roomCode;
        }

        public String getRoomImg() {
            return roomImg;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setCourseCode(String courseCode) {
            this.courseCode = courseCode;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setMarketPageUrl(String marketPageUrl) {
            this.marketPageUrl = marketPageUrl;
        }

        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        public void setRoomImg(String roomImg) {
            this.roomImg = roomImg;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        /**
         * 0 for the same reason as the outer class: only strings are stored.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Wire order is roomCode, roomName, roomImg, introduction, courseCode, marketPageUrl. All
         * six are strings, so reading them in a different order would not fail. The values would
         * land silently in the wrong fields, which is why the constructor below must match line
         * for line. writeString accepts null, and readString returns it as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.roomCode);
            dest.writeString(this.roomName);
            dest.writeString(this.roomImg);
            dest.writeString(this.introduction);
            dest.writeString(this.courseCode);
            dest.writeString(this.marketPageUrl);
        }

        /**
         * Reads the six strings in the order writeToParcel wrote them.
         */
        protected WordRoomListBean(Parcel in) {
            this.roomCode = in.readString();
            this.roomName = in.readString();
            this.roomImg = in.readString();
            this.introduction = in.readString();
            this.courseCode = in.readString();
            this.marketPageUrl = in.readString();
        }

        /**
         * Found by readList in TeacherLiveList's Parcel constructor, once per stored word room.
         */
        public static final Creator<WordRoomListBean> CREATOR = new Creator<WordRoomListBean>() {
            @Override
            public WordRoomListBean createFromParcel(Parcel source) {
                return new WordRoomListBean(source);
            }

            @Override
            public WordRoomListBean[] newArray(int size) {
                return new WordRoomListBean[size];
            }
        };
    }

    /**
     * One video room: the same six strings as a word room, then an int roomActive, a long
     * createTime and a list of periods. All nine values are parceled in declaration order.
     */
    public static class VideoRoomListBean implements Parcelable {

        private String roomCode;
        private String roomName;
        private String roomImg;
        private String introduction;
        private String courseCode;
        private String marketPageUrl;
        private int roomActive;
        private long createTime;
        /**
         * Null on an object built with the no-arg constructor. Never null after unparceling,
         * because the Parcel constructor always assigns a new list before reading into it.
         */
        private List<PeriodListBean> periodList;

        public VideoRoomListBean() {
        }

        public String getCourseCode() {
            return courseCode;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getMarketPageUrl() {
            return marketPageUrl;
        }

        /**
         * Returns the stored list itself, so edits through it change this room.
         */
        public List<PeriodListBean> getPeriodList() {
            return periodList;
        }

        public int getRoomActive() {
            return roomActive;
        }

        public String getRoomCode() {
            return roomCode;
        }

        public String getRoomImg() {
            return roomImg;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setCourseCode(String courseCode) {
            this.courseCode = courseCode;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setMarketPageUrl(String marketPageUrl) {
            this.marketPageUrl = marketPageUrl;
        }

        public void setPeriodList(List<PeriodListBean> periodList) {
            this.periodList = periodList;
        }

        public void setRoomActive(int roomActive) {
            this.roomActive = roomActive;
        }

        public void setRoomCode(String roomCode) {
            this.roomCode = roomCode;
        }

        public void setRoomImg(String roomImg) {
            this.roomImg = roomImg;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Layout is six strings, then the int, then the long, then the period list. The
         * constructor must read the same types in the same order. For example, reading createTime
         * with readInt would leave the position four bytes short, and every later value, including
         * the list, would be read from the wrong place.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.roomCode);
            dest.writeString(this.roomName);
            dest.writeString(this.roomImg);
            dest.writeString(this.introduction);
            dest.writeString(this.courseCode);
            dest.writeString(this.marketPageUrl);
            dest.writeInt(this.roomActive);
            dest.writeLong(this.createTime);
            dest.writeList(this.periodList);
        }

        /**
         * Mirrors writeToParcel: six strings, readInt, readLong, then the period list.
         */
        protected VideoRoomListBean(Parcel in) {
            this.roomCode = in.readString();
            this.roomName = in.readString();
            this.roomImg = in.readString();
            this.introduction = in.readString();
            this.courseCode = in.readString();
            this.marketPageUrl = in.readString();
            this.roomActive = in.readInt();
            this.createTime = in.readLong();
            // A new list comes first because readList only fills an existing list. Elements are
            // rebuilt through PeriodListBean.CREATOR, found with PeriodListBean's class loader.
            this.periodList = new ArrayList<PeriodListBean>();
            in.readList(this.periodList, PeriodListBean.class.getClassLoader());
        }

        /**
         * Used by readList in TeacherLiveList's Parcel constructor for each stored video room.
         */
        public static final Parcelable.Creator<VideoRoomListBean> CREATOR = new Parcelable.Creator<VideoRoomListBean>() {
            @Override
            public VideoRoomListBean createFromParcel(Parcel source) {
                return new VideoRoomListBean(source);
            }

            @Override
            public VideoRoomListBean[] newArray(int size) {
                return new VideoRoomListBean[size];
            }
        };

        /**
         * One period of a video room: five strings, three ints and two longs interleaved, followed
         * by an optional nested Attribute parceled as its own object.
         */
        public static class PeriodListBean implements Parcelable {

            private String introduction;
            private int status;
            private int videoActive;
            private String coverImage;
            private String periodName;
            private String remark;
            private String periodNo;
            private int sortNum;
            private long createTime;
            private long updateTime;
            /**
             * Typed as Attribute, so an AttributeBean cannot be stored here even though both have
             * the same two fields.
             */
            private Attribute attribute;

            public PeriodListBean() {
            }

            public Attribute getAttribute() {
                return attribute;
            }

            public String getCoverImage() {
                return coverImage;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getPeriodName() {
                return periodName;
            }

            public String getPeriodNo() {
                return periodNo;
            }

            public String getRemark() {
                return remark;
            }

            public int getSortNum() {
                return sortNum;
            }

            public int getStatus() {
                return status;
            }

            public long getUpdateTime() {
                return updateTime;
            }

            public int getVideoActive() {
                return videoActive;
            }

            public void setAttribute(Attribute attribute) {
                this.attribute = attribute;
            }

            public void setCoverImage(String coverImage) {
                this.coverImage = coverImage;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public void setPeriodName(String periodName) {
                this.periodName = periodName;
            }

            public void setPeriodNo(String periodNo) {
                this.periodNo = periodNo;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public void setSortNum(int sortNum) {
                this.sortNum = sortNum;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUpdateTime(long updateTime) {
                this.updateTime = updateTime;
            }

            public void setVideoActive(int videoActive) {
                this.videoActive = videoActive;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Layout is introduction, status, videoActive, coverImage, periodName, remark,
             * periodNo, sortNum, createTime, updateTime, attribute. Strings and ints alternate
             * irregularly, so any edit must be repeated in the same position in the constructor
             * below. flags is passed on only to the nested Attribute.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.introduction);
                dest.writeInt(this.status);
                dest.writeInt(this.videoActive);
                dest.writeString(this.coverImage);
                dest.writeString(this.periodName);
                dest.writeString(this.remark);
                dest.writeString(this.periodNo);
                dest.writeInt(this.sortNum);
                dest.writeLong(this.createTime);
                dest.writeLong(this.updateTime);
                // writeParcelable records the runtime class name before the object's own fields. A
                // null attribute is written as a null marker, and readParcelable below returns
                // null for it.
                dest.writeParcelable(this.attribute, flags);
            }

            /**
             * Reads in writeToParcel's order. The final readParcelable needs Attribute's class
             * loader to resolve the class name recorded by writeParcelable.
             */
            protected PeriodListBean(Parcel in) {
                this.introduction = in.readString();
                this.status = in.readInt();
                this.videoActive = in.readInt();
                this.coverImage = in.readString();
                this.periodName = in.readString();
                this.remark = in.readString();
                this.periodNo = in.readString();
                this.sortNum = in.readInt();
                this.createTime = in.readLong();
                this.updateTime = in.readLong();
                this.attribute = in.readParcelable(Attribute.class.getClassLoader());
            }

            /**
             * Reached by readList in VideoRoomListBean's Parcel constructor, once per stored
             * period.
             */
            public static final Parcelable.Creator<PeriodListBean> CREATOR = new Parcelable.Creator<PeriodListBean>() {
                @Override
                public PeriodListBean createFromParcel(Parcel source) {
                    return new PeriodListBean(source);
                }

                @Override
                public PeriodListBean[] newArray(int size) {
                    return new PeriodListBean[size];
                }
            };

            /**
             * Same two strings and the same Parcel layout as Attribute, reportBeginTime then
             * reportEndTime, but a distinct type from the one PeriodListBean.attribute holds.
             */
            public static class AttributeBean implements Parcelable {

                private String reportBeginTime;
                private String reportEndTime;

                public String getReportBeginTime() {
                    return reportBeginTime;
                }

                public String getReportEndTime() {
                    return reportEndTime;
                }

                public void setReportBeginTime(String reportBeginTime) {
                    this.reportBeginTime = reportBeginTime;
                }

                public void setReportEndTime(String reportEndTime) {
                    this.reportEndTime = reportEndTime;
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Begin time is written before end time, and the Parcel constructor reads them
                 * back in that order.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.reportBeginTime);
                    dest.writeString(this.reportEndTime);
                }

                /**
                 * Leaves both strings null until set.
                 */
                public AttributeBean() {
                }

                protected AttributeBean(Parcel in) {
                    this.reportBeginTime = in.readString();
                    this.reportEndTime = in.readString();
                }

                public static final Parcelable.Creator<AttributeBean> CREATOR = new Parcelable.Creator<AttributeBean>() {
                    @Override
                    public AttributeBean createFromParcel(Parcel source) {
                        return new AttributeBean(source);
                    }

                    @Override
                    public AttributeBean[] newArray(int size) {
                        return new AttributeBean[size];
                    }
                };
            }

            /**
             * Type of PeriodListBean.attribute. Both times are kept as raw strings, with no
             * parsing or check of their format or of begin against end.
             */
            public static class Attribute implements Parcelable {

                private String reportBeginTime;
                private String reportEndTime;

                public String getReportBeginTime() {
                    return reportBeginTime;
                }

                public String getReportEndTime() {
                    return reportEndTime;
                }

                public void setReportBeginTime(String reportBeginTime) {
                    this.reportBeginTime = reportBeginTime;
                }

                public void setReportEndTime(String reportEndTime) {
                    this.reportEndTime = reportEndTime;
                }


                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Same two-string layout as AttributeBean: reportBeginTime, then reportEndTime.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.reportBeginTime);
                    dest.writeString(this.reportEndTime);
                }

                public Attribute() {
                }

                protected Attribute(Parcel in) {
                    this.reportBeginTime = in.readString();
                    this.reportEndTime = in.readString();
                }

                public static final Parcelable.Creator<Attribute> CREATOR = new Parcelable.Creator<Attribute>() {
                    @Override
                    public Attribute createFromParcel(Parcel source) {
                        return new Attribute(source);
                    }

                    @Override
                    public Attribute[] newArray(int size) {
                        return new Attribute[size];
                    }
                };
            }
            /**
             * Nine strings, each stored and returned as raw text with no parsing, and parceled in
             * declaration order.
             */
            public static class ConfigBean implements Parcelable{

                private String zhanshiZhibo;
                private String aliyunZhibo;
                private String baijiayunEnable;
                private String aliyunLubo;
                private String baijiayunZhibo;
                private String aliyunEnable;
                private String zhanshiLubo;
                private String baijiayunLubo;
                private String zhanshiEnable;

                public String getZhanshiZhibo() {
                    return zhanshiZhibo;
                }

                public void setZhanshiZhibo(String zhanshiZhibo) {
                    this.zhanshiZhibo = zhanshiZhibo;
                }

                public String getAliyunZhibo() {
                    return aliyunZhibo;
                }

                public void setAliyunZhibo(String aliyunZhibo) {
                    this.aliyunZhibo = aliyunZhibo;
                }

                public String getBaijiayunEnable() {
                    return baijiayunEnable;
                }

                public void setBaijiayunEnable(String baijiayunEnable) {
                    this.baijiayunEnable = baijiayunEnable;
                }

                public String getAliyunLubo() {
                    return aliyunLubo;
                }

                public void setAliyunLubo(String aliyunLubo) {
                    this.aliyunLubo = aliyunLubo;
                }

                public String getBaijiayunZhibo() {
                    return baijiayunZhibo;
                }

                public void setBaijiayunZhibo(String baijiayunZhibo) {
                    this.baijiayunZhibo = baijiayunZhibo;
                }

                public String getAliyunEnable() {
                    return aliyunEnable;
                }

                public void setAliyunEnable(String aliyunEnable) {
                    this.aliyunEnable = aliyunEnable;
                }

                public String getZhanshiLubo() {
                    return zhanshiLubo;
                }

                public void setZhanshiLubo(String zhanshiLubo) {
                    this.zhanshiLubo = zhanshiLubo;
                }

                public String getBaijiayunLubo() {
                    return baijiayunLubo;
                }

                public void setBaijiayunLubo(String baijiayunLubo) {
                    this.baijiayunLubo = baijiayunLubo;
                }

                public String getZhanshiEnable() {
                    return zhanshiEnable;
                }

                public void setZhanshiEnable(String zhanshiEnable) {
                    this.zhanshiEnable = zhanshiEnable;
                }


                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * Wire order is declaration order, zhanshiZhibo first and zhanshiEnable last.
                 * Every field is a string, so a swap between this method and the constructor below
                 * would raise no error and would simply exchange values.
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.zhanshiZhibo);
                    dest.writeString(this.aliyunZhibo);
                    dest.writeString(this.baijiayunEnable);
                    dest.writeString(this.aliyunLubo);
                    dest.writeString(this.baijiayunZhibo);
                    dest.writeString(this.aliyunEnable);
                    dest.writeString(this.zhanshiLubo);
                    dest.writeString(this.baijiayunLubo);
                    dest.writeString(this.zhanshiEnable);
                }

                public ConfigBean() {
                }

                protected ConfigBean(Parcel in) {
                    this.zhanshiZhibo = in.readString();
                    this.aliyunZhibo = in.readString();
                    this.baijiayunEnable = in.readString();
                    this.aliyunLubo = in.readString();
                    this.baijiayunZhibo = in.readString();
                    this.aliyunEnable = in.readString();
                    this.zhanshiLubo = in.readString();
                    this.baijiayunLubo = in.readString();
                    this.zhanshiEnable = in.readString();
                }

                /**
                 * Rebuilds a ConfigBean by reading the nine strings in the order written above.
                 */
                public static final Parcelable.Creator<ConfigBean> CREATOR = new Parcelable.Creator<ConfigBean>() {
                    @Override
                    public ConfigBean createFromParcel(Parcel source) {
                        return new ConfigBean(source);
                    }

                    @Override
                    public ConfigBean[] newArray(int size) {
                        return new ConfigBean[size];
                    }
                };
            }
        }
    }
}

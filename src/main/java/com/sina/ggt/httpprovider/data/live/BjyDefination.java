/*
 * Carries one video's playable renditions: a video id plus a PlayInfoBean with high, low and
 * superHD variants and an audio track, each video variant holding duration, size, width, height
 * and url. The outer object and every video variant are Parcelable, so the whole set can be handed
 * between Android components; each writeToParcel nests child objects with writeParcelable, and
 * each protected Parcel constructor reads the same fields back in the same order. The audio track
 * takes no part in that round trip.
 */
package com.sina.ggt.httpprovider.data.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Top-level definition with only play_info and video_id, which are written and read in that order.
 */
public class BjyDefination implements Parcelable {


    /**
     * play_info : {"high":{"duration":5033,"size":56616257,"width":1280,"height":720},"low":{"duration":5033,"size":4042945,"width":640,"height":360},"superHD":{"duration":5033,"size":57606977,"width":1920,"height":1080}}
     * video_id : a7bd157585aaacd32ef54fb2e894303a_1
     */

    private PlayInfoBean play_info;
    /**
     * video_id is kept as an opaque string; nothing here parses or validates it.
     */
    private String video_id;

    public PlayInfoBean getPlay_info() {
        return play_info;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setPlay_info(PlayInfoBean play_info) {
        this.play_info = play_info;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    /**
     * Groups the quality variants; high, low and superHD are separate classes with identical
     * fields, so a change to one layout has to be repeated in the other two.
     */
    public static class PlayInfoBean implements Parcelable {
        /**
         * high : {"duration":5033,"size":56616257,"width":1280,"height":720}
         * low : {"duration":5033,"size":4042945,"width":640,"height":360}
         * superHD : {"duration":5033,"size":57606977,"width":1920,"height":1080}
         */

        private HighBean high;
        private LowBean low;
        private SuperHDBean superHD;
        /**
         * After a Parcel round trip this reads back as null, since only the three video variants
         * are carried; read it from the object before it is parcelled.
         */
        private AudioBean audio;

        public AudioBean getAudio() {
            return audio;
        }

        public HighBean getHigh() {
            return high;
        }

        public LowBean getLow() {
            return low;
        }

        public SuperHDBean getSuperHD() {
            return superHD;
        }

        public void setAudio(AudioBean audio) {
            this.audio = audio;
        }

        public void setHigh(HighBean high) {
            this.high = high;
        }

        public void setLow(LowBean low) {
            this.low = low;
        }

        public void setSuperHD(SuperHDBean superHD) {
            this.superHD = superHD;
        }

        public static class HighBean implements Parcelable {
            /**
             * duration : 5033
             * size : 56616257
             * width : 1280
             * height : 720
             */

            private int duration;
            /**
             * size is an int, capping it at 2147483647; the sample values such as 56616257 fit
             * well inside that range.
             */
            private int size;
            private int width;
            /**
             * url sits between width and height here, and the Parcel format follows that same
             * order.
             */
            private String url;
            private int height;

            public int getDuration() {
                return duration;
            }

            public int getHeight() {
                return height;
            }

            public int getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes duration, size, width, url, height; the Parcel constructor below must read in
             * this exact sequence or every later field is misread.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.duration);
                dest.writeInt(this.size);
                dest.writeInt(this.width);
                dest.writeString(this.url);
                dest.writeInt(this.height);
            }

            /**
             * Declaring the Parcel constructor removes Java's implicit no-arg one, so this empty
             * constructor is what lets code build a HighBean and fill it through setters.
             */
            public HighBean() {
            }

            /**
             * Mirrors writeToParcel field for field; a null url written with writeString reads
             * back as null.
             */
            protected HighBean(Parcel in) {
                this.duration = in.readInt();
                this.size = in.readInt();
                this.width = in.readInt();
                this.url = in.readString();
                this.height = in.readInt();
            }

            /**
             * Android finds this CREATOR by name to rebuild a HighBean; newArray only sizes the
             * array and leaves its slots null.
             */
            public static final Parcelable.Creator<HighBean> CREATOR = new Parcelable.Creator<HighBean>() {
                @Override
                public HighBean createFromParcel(Parcel source) {
                    return new HighBean(source);
                }

                @Override
                public HighBean[] newArray(int size) {
                    return new HighBean[size];
                }
            };
        }

        /**
         * Same five-field layout and Parcel order as HighBean, used for the low rendition.
         */
        public static class LowBean implements Parcelable {
            /**
             * duration : 5033
             * size : 4042945
             * width : 640
             * height : 360
             */

            private int duration;
            private int size;
            private int width;
            private String url;
            private int height;

            public int getDuration() {
                return duration;
            }

            public int getHeight() {
                return height;
            }

            public int getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.duration);
                dest.writeInt(this.size);
                dest.writeInt(this.width);
                dest.writeString(this.url);
                dest.writeInt(this.height);
            }

            public LowBean() {
            }

            protected LowBean(Parcel in) {
                this.duration = in.readInt();
                this.size = in.readInt();
                this.width = in.readInt();
                this.url = in.readString();
                this.height = in.readInt();
            }

            public static final Parcelable.Creator<LowBean> CREATOR = new Parcelable.Creator<LowBean>() {
                @Override
                public LowBean createFromParcel(Parcel source) {
                    return new LowBean(source);
                }

                @Override
                public LowBean[] newArray(int size) {
                    return new LowBean[size];
                }
            };
        }

        /**
         * Holds the superHD rendition with the layout and Parcel order shared by HighBean and
         * LowBean.
         */
        public static class SuperHDBean implements Parcelable {
            /**
             * duration : 5033
             * size : 57606977
             * width : 1920
             * height : 1080
             */

            private int duration;
            private int size;
            private int width;
            private String url;
            private int height;

            public int getDuration() {
                return duration;
            }

            public int getHeight() {
                return height;
            }

            public int getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }

            public int getWidth() {
                return width;
            }

            public void setDuration(int duration) {
                this.duration = duration;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(this.duration);
                dest.writeInt(this.size);
                dest.writeInt(this.width);
                dest.writeString(this.url);
                dest.writeInt(this.height);
            }

            public SuperHDBean() {
            }

            /**
             * Reads the five values back in write order; keeping HighBean's order here is what
             * keeps the three variants consistent.
             */
            protected SuperHDBean(Parcel in) {
                this.duration = in.readInt();
                this.size = in.readInt();
                this.width = in.readInt();
                this.url = in.readString();
                this.height = in.readInt();
            }

            public static final Parcelable.Creator<SuperHDBean> CREATOR = new Parcelable.Creator<SuperHDBean>() {
                @Override
                public SuperHDBean createFromParcel(Parcel source) {
                    return new SuperHDBean(source);
                }

                @Override
                public SuperHDBean[] newArray(int size) {
                    return new SuperHDBean[size];
                }
            };
        }

        /**
         * Has only size and url, with no duration or dimensions, and unlike the video variants has
         * no Parcel support.
         */
        public static class AudioBean {
            private int size;
            private String url;

            public int getSize() {
                return size;
            }

            public String getUrl() {
                return url;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Empty constructor for building the bean through setters, needed because the Parcel
         * constructor is also declared.
         */
        public PlayInfoBean() {
        }

        /**
         * writeParcelable stores each child's class name before its fields, and a null child is
         * written as a null marker that readParcelable turns back into null, so a missing variant
         * comes back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.high, flags);
            dest.writeParcelable(this.low, flags);
            dest.writeParcelable(this.superHD, flags);
        }

        // audio is not Parcelable and is never written, so it is not read back either
        protected PlayInfoBean(Parcel in) {
            // Each read passes the nested class's class loader so readParcelable can resolve the
            // CREATOR named in the stream; reads follow the write order high, low, superHD.
            this.high = in.readParcelable(HighBean.class.getClassLoader());
            this.low = in.readParcelable(LowBean.class.getClassLoader());
            this.superHD = in.readParcelable(SuperHDBean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<PlayInfoBean> CREATOR = new Parcelable.Creator<PlayInfoBean>() {
            @Override
            public PlayInfoBean createFromParcel(Parcel source) {
                return new PlayInfoBean(source);
            }

            @Override
            public PlayInfoBean[] newArray(int size) {
                return new PlayInfoBean[size];
            }
        };
    }

    public BjyDefination() {
    }

    /**
     * Entry point Android uses to rebuild a BjyDefination, which in turn reaches
     * PlayInfoBean.CREATOR through readParcelable.
     */
    public static final Parcelable.Creator<BjyDefination> CREATOR = new Parcelable.Creator<BjyDefination>() {
        @Override
        public BjyDefination createFromParcel(Parcel source) {
            return new BjyDefination(source);
        }

        @Override
        public BjyDefination[] newArray(int size) {
            return new BjyDefination[size];
        }
    };

    /**
     * Returns 0 since no file descriptors are written, including in the nested variants.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * play_info is written first as a nested Parcelable, then video_id; the constructor below must
     * read them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.play_info, flags);
        dest.writeString(this.video_id);
    }

    /**
     * A null play_info written by writeParcelable reads back as null here, and video_id still
     * lines up after it.
     */
    protected BjyDefination(Parcel in) {
        this.play_info = in.readParcelable(PlayInfoBean.class.getClassLoader());
        this.video_id = in.readString();
    }
}

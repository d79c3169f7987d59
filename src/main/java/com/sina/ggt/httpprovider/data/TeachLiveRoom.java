/*
 * Describes a live teaching room: its room number, course code, live status and current period.
 * The period's config holds per-provider settings as plain strings.
 */
package com.sina.ggt.httpprovider.data;

public class TeachLiveRoom {


    /**
     * roomNo : 3521
     * courseCode : ManulizeProgress
     * liveStatus : 1
     * period : {"periodNo":"293","periodName":"第54期","remark":"","status":0,"sortNum":"14","coverImage":"","introduction":"","config":{"aliyunEnable":"off","aliyunZhibo":"","aliyunLubo":"","baijiayunEnable":"off","baijiayunZhibo":"","baijiayunLubo":"","zhanshiEnable":"","zhanshiZhibo":"","zhanshiLubo":""},"videoActive":0,"createTime":1535016795903,"updateTime":1535107613298}
     */

    public String roomNo;
    public String courseCode;
    /**
     * liveStatus is an int while the codes above are text; nothing here interprets its values.
     */
    public int liveStatus;
    public Period period;

    /**
     * Period is a non-static inner class, so creating one with new needs an enclosing room, as in
     * room.new Period(); Config, by contrast, is static and stands alone.
     */
    public class Period {
        /**
         * periodNo : 293
         * periodName : 第54期
         * remark :
         * status : 0
         * sortNum : 14
         * coverImage :
         * introduction :
         * config : {"aliyunEnable":"off","aliyunZhibo":"","aliyunLubo":"","baijiayunEnable":"off","baijiayunZhibo":"","baijiayunLubo":"","zhanshiEnable":"","zhanshiZhibo":"","zhanshiLubo":""}
         * videoActive : 0
         * createTime : 1535016795903
         * updateTime : 1535107613298
         */

        public String periodNo;
        public String periodName;
        public String remark;
        public int status;
        /**
         * periodNo and sortNum are text, so ordering periods by sortNum compares strings unless a
         * caller parses them; as text, "14" sorts before "9".
         */
        public String sortNum;
        public String coverImage;
        public String introduction;
        public Config config;
        public int videoActive;
        public long createTime;
        public long updateTime;
    }

    public static class Config {
        /**
         * aliyunEnable : off
         * aliyunZhibo :
         * aliyunLubo :
         * baijiayunEnable : off
         * baijiayunZhibo :
         * baijiayunLubo :
         * zhanshiEnable :
         * zhanshiZhibo :
         * zhanshiLubo :
         */

        public String aliyunEnable;
        /**
         * Each enable flag is text rather than a boolean, so callers compare its string value.
         */
        public String aliyunZhibo;
        public String aliyunLubo;
        public String baijiayunEnable;
        public String baijiayunZhibo;
        public String baijiayunLubo;
        public String zhanshiEnable;
        public String zhanshiZhibo;
        public String zhanshiLubo;
    }


}

/*
 * One group of courses for the home news-and-live block, one instance per courseType.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 首页资讯直播 (getHomeNewsAndLive)：按 courseType 分组的课程。
 */
public class HomeNewsLiveBean {
    public int courseType;
    /**
     * Null when the group arrives without a list, so check before iterating.
     */
    public List<Courses> courseList;

    /**
     * 一门课程。courseCode 为权限校验用的代码，无权限时打开 marketPageUrl。
     */
    public static class Courses {
        public String code;
        public String courseCode;
        public String name;
        public String image;
        public String introduction;
        public String marketPageUrl;
    }
}

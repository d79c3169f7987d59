/*
 * Collects string codes for banner positions and activity kinds, plus status values, as static
 * constants, together with a static accessor for a fixed application code. There is no instance
 * state, and every member is static.
 */
package com.sina.ggt.httpprovider.data;

/**
 * Only the default constructor exists, so the class can be instantiated, but an instance has
 * nothing of its own to use.
 */
public class BannerMananger {

    /**
     * Exposes the private APPLICATION_CODE through a method, so callers can read the value while
     * the field stays private.
     */
    public static String getApplicationCode() {
        return APPLICATION_CODE;
    }

    /**
     * Declared after its accessor; as a static final String constant it is fixed at compile time,
     * so declaration order does not change the value returned.
     */
    private static final String APPLICATION_CODE = "com.mt.trader.app";

    /**
     * 首页广告
     */
    public final static String BANNER_HOME = "xggsy";

    /**
     * 通知公告
     */
    public final static String TONGZHI = "flzq.hqgg";

    /**
     * 自选信息流动
     */
    public final static String BANNER_ZB = "xggzb";

    /**
     * 资讯
     */
    public final static String BANNER_ZX = "xggzx";

    /**
     * 课程
     */
    public final static String BANNER_COURSE = "course";

    /**
     * 我的 banner
     */
    public final static String BANNER_ME_CENTER = "xggme";

    /**
     * 天眼财经
     */
    public static final String BANNER_GOD_EYE = "tyc";


    /**
     * 即刻转账
     */
    public static final String BANNER_DEPOSIT = "flgmgrjzy";


    /**
     * 行情页面banner1
     */
    public final static String BANNER_QUOTE_BANNER1 = "xgggga";

    /**
     * 行情页面banner2
     */
    public final static String BANNER_QUOTE_BANNER2 = "xggggb";

    /**
     * 新手教学
     */
    public static final String BANNER_NEWCOMER_TEACH = "flzq.xsjx";

    /**
     * 专家视频
     */
    public static final String BANNER_NEW_STOCK_VIDEO = "flzq.xgsp";


    /**
     * 新股雷达-Banner
     */
    public static final String BANNER_NEW_STOCK = "flzq.xgzx";

    /**
     * 文字直播
     */
    public static final String BANNER_WORD_LIVE = "flzq.wzzbs1";

    /**
     * BANNER 类型
     */
    public static final String ACTIVITY_TYPE = "BANNER";
    /**
     * 启动屏的活动
     */
    public static final String SPLASH_TYPE = "MARKETING";

    /**
     * 弹框广告
     */
    public static final String POPUP_TYPE = "POPUP";


    /**
     * 隐藏状态
     */
    public static final String HIDDEN_STATUS = "SHOWN";


    /**
     * 现在
     */
    public static final String ACTIVITY_STATUS_NOW = "NOW";

    /**
     * 未来
     */
    public static final String ACTIVITY_STATUS_FUTURE = "FUTURE";

    /**
     * 过去
     */
    public static final String ACTIVITY_STATUS_PAST = "PAST";


}

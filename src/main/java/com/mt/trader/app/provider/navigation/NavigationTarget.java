package com.mt.trader.app.provider.navigation;

/**
 * These are the keys of the NavigationUrls maps. OPEN_ACCOUNT, CSYX and NONE have no entry there,
 * so getUrl returns null for them.
 */
public enum NavigationTarget {
    /**
     * AI诊股
     */
    AI_EXAM,
    /**
     * 相似K线
     */
    SIM_KLINE,
    /**
     * 云图
     */
    CLOUD_MAP,
    /**
     * 热门
     */
    HOT_STOCK,
    /**
     * 自选
     */
    OPTIONAL,
    /**
     * 直播间
     */
    LIVE_ROOM,
    /**
     * 经纬控盘线
     */
    NAV_BILINE,

    OPEN_ACCOUNT,
    /**
     * 投资学院
     */
    INVEST_CLASS,
    /**
     * 老周研选
     */
    LZYX,
    /**
     * 老周研选活动
     */
    LZ_ACTIVITY,

    JYJH,
    /**
     * 交易计划活动
     */
    JY_ACTIVITY,
    /**
     * 战胜华尔街
     */
    BEAT_STREET,
    /**
     * 新闻
     */
    NEWS_WITH_ID,

    THIRD_NEWS,

    /**
     * 大咖专区
     */
    DKZQ_ACTIVITY,

    CSYX,

    NONE,
}

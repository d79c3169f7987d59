package com.mt.trader.app.provider.navigation;

/**
 * 存放路由path。
 */

public enum RoutePath {
    // 未在RoutePath中定义的特殊路由
    UNKNOW("-1", 1, false),

    //空跳转、无效跳转
    NOJUMP("/nojump", 10, true),

    //启动唤醒页面
    AWAKE1("", 1000, true),
    /**
     * AWAKE1 matches an empty path and AWAKE2 a bare '/', so both forms of the bare scheme resolve
     * to a wake-up route.
     */
    AWAKE2("/", 1000, true),

    INDEX("/index", 1001, true),
    SEARCH("/stock_search", 1004, true),
    OPTIONAL_LIST("/optional_list", 1008, true),
    QUOTE_DETAIL_INDIVIDUAL("/stock_detail", 1009, true),
    QUOTE_DETAIL_INDIVIDUAL_GMG("/ggt_stock_detail", 1010, true),
    QUOTE_LIST("/quotation_list", 1011, true),
    CHOICE_LIST("/jx_list", 1012, true),
    //首页我的
    MINE("/me", 1013, true),

    //web页面
    WEB("/web", 1014, true),
    TRADE("/trade", 1015, true),
    OPENACCOUNT("/openAccount", 1016, true),
    OPENED("/opened", 1017, true),
    ORDER_DETAIL("/order_detail", 1018, true),
    //登录页
    LOGIN("/login", 1022, true),
    //题材详情页
    SUBJECT_DETAIL("/subject_detail", 1027, true),
    //今日最强页
    DAILY_BEST_STOCK("/daily_best_stock", 1028, true),
    // 云图
    INDEX_CLOUD_MAP("/index_cloud_map", 1029, true),
    //直播间
    LIVE_ROOM("/living", 1030, true),
    //相似K线
    SIMILAR_KLINE("/home_simKline", 1031, true),
    //老周研选
    LZYX("/home_laozhou", 2000, true),
    //交易计划
    JYJH("/home_tradingplan", 2001, true),
    /**行业板块*/
    SECTOR("/sector", 3001, true),
    /**AI分析*/
    AIEXAMINE("/ai", 3003, true),
    /**投研观点*/
    OPINION_PAGE("/opinion_page", 3004, true),
    /**视频直播*/
    LIVE_VIDEO("/video_live", 3005, true),
    /**语音直播*/
    VOICE_PAGE("/voice_page", 3006, true),
    PRO_PAGE("/pro_page", 3007, true),
    PAPER_PAGE("/paper_page", 3008, true),
    /**文字直播*/
    TEXT_LIVE("/text_live", 3009, true),
    /**师傅榜*/
    MASTER_LIST("/rank", 1031, true),
    /**师傅区*/
    TEACHERAREA("/master", 1031, true),

    /**港股打新*/
    STRIKE_HK("/strikeHK", 1031, true),


    /**
     * Codes repeat, with 1031 on several constants, and the constructor does not store them; only
     * the path identifies a route.
     */
    CALENDER("/calender", 1031, true),
    STOCK_DETAIL("/stockDetail", 1032, true),
    AH("/ah", 1033, true),
    FINANCE_CALENDER("/financecalender", 1034, true),
    QUOTE("/quote", 1035, true),
    ETF("/etf", 1036, true),
    CHANGE_TRADE_PWD("/changeTradePwd", 1037, true),
    WITHDRAW("/withdraw", 1038, true),
    CORP_ACT("/corpAct", 1039, true),
    XUANGUQI("/xuanguqi", 1040, true),
    LIVE("/live", 1041, true),
    TRADE_PLAN("/tradePlan", 1042, true),


    NEW_STOCK_CENTER("/newstockcenter", 1043, true),
    IPO("/ipo", 1044, true),
    YIZUDAXIN("/yizu_subscribe", 1045, true),
    IPO_DETAIL("/ipoDetail", 1046, true),
    NEW_STOCK_REPORT("/xingubaogao", 1047, true),             //新股报告
    NEW_STOCK_CALENDER("/xingurili", 1048, true),            //新股日历
    STAGGING_CLASS("/daxinketang", 1049, true),             //打新课堂
    SUBSCRIPTION_RECORD("/rengoujilu", 1050, true),        //认购记录
    NEW_STOCK_VIDEO("/xingushipin", 1051, true),             //新股视频
    NEWCOMER_EDUCATION("/xinshoujiaoxue", 1052, true),      //新手教学
    IPO_TAB("/tab_ipo", 1053, true),
    IPO_NEWS("/xinguzixun", 1054, true),        //新股资讯
    IPO_VIDEO_LIST("/ipoVideoPlayerList", 1055, true),

    /**融资融券风险测评结果*/
    MARGIN_RISK("/marginRisk", 1056, true),
    /**融资融券升级*/
    MARGIN_UPGRADE("/marginupgrade", 1057, true);

    /**
     * Both fields are set only by the constructor and are read through getPath and isEnabled.
     */
    private String path;
    /**
     * Of the constants listed, enabled is false only for UNKNOW.
     */
    private boolean enabled;

    RoutePath(String path, int code, boolean enabled) {
        this.path = path;
        this.enabled = enabled;
    }

    /**
     * Scans the constants in declaration order and returns the first whose path matches, so a
     * duplicated path would always resolve to the earlier constant.
     */
    public static RoutePath fromPath(String path) {
        RoutePath[] routePathList = RoutePath.values();
        for (RoutePath routePath : routePathList) {
            // A null argument matches no constant, because equals(null) is false, so it also
            // yields UNKNOW; an empty string yields AWAKE1.
            if (routePath.path.equals(path))
                return routePath;
        }
        return RoutePath.UNKNOW;
    }

    //generate full url
    public String getFullUrl() {
        return "ytx://newapp" + getPath();
    }

    public String getPath() {
        return path;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

/*
 * Defines more property keys and values for tracked analytics events, grouped for login, the home
 * feed, courses, quotes and the watchlist, with trailing notes on what each key means. Callers
 * take a key interface for the property name and a value interface for its content; nothing here
 * ties the two together. Many keys repeat the exact text of keys in SensorsElementAttr. Both
 * classes declare a nested QuoteAttrKey and QuoteAttrValue, so code using both must qualify at
 * least one of them by its outer class.
 */
package com.sina.ggt.sensorsdata;

/**
 * 神策通用属性value
 */
public class SensorsEventAttribute {

    //注册和登录事件key
    public interface LoginAttrKey {
        public static final String USER_LOGIN_SOURCE = "user_login_source"; //注册来源
    }


    public interface LoginAttrValue {
        /**
         * "other" is also the text of HomeAttrValue.OTHER, QuoteAttrValue.OTHER and
         * SensorsElementAttr.CommonAttrValue.OTHER, so recorded data cannot tell these constants
         * apart by value alone.
         */
        public static final String OTHER = "other";
    }


    //首页事件key
    public interface HomeAttrKey {
        public static final String BROADCAST_ADVERTISEMENT = "broadcast_advertisement"; //点击广播是否是广告
        public static final String LIKE_SOURCE = "like_source"; //点赞来源
        public static final String TOPIC_DETAIL_SOURCE = "topic_detail_source"; //从哪里进入的话题
        /**
         * The key text is "view_artcile_source", which differs from
         * SensorsElementAttr.HeadLineAttrKey.VIEW_ARTICLE_SOURCE ("view_article_source"), so the
         * two record separate properties.
         */
        public static final String VIEW_ARTCILE_SOURCE = "view_artcile_source"; //进入文章来源
        public static final String PUBLISHER_ID = "publisher_id"; //播主id
        public static final String PUBLISHER_NAME = "publisher_name"; //播主名称
        public static final String WATCH_VEDIO_SOURCE = "watch_vedio_source"; //进入视频来源
        public static final String ENTER_HOME_SEARCH_SOURCE = "enter_home_search_source"; //进入首页搜索入口
        public static final String ARTICLE_ID = "article_id"; //文章id
        public static final String VIDEO_ID = "video_id"; //视频id
        public static final String VIDEO_LINK = "video_link"; //视频链接
        public static final String VIDEO_TITLE = "video_title"; //视频标题
        public static final String GD_BAG_NAME = "gd_bag_name"; //干货包名称
        public static final String GD_BAG_ID = "gd_bag_id"; //干货包id
        public static final String TEACHER_NAME = "teacher_name"; //老师名称
        public static final String TEACHER_ID = "teacher_id"; //老师ID
        public static final String LIVEROOM_NAME = "liveroom_name"; //直播间名称
        public static final String ARTICLE_TITLE = "article_title"; //文章名称
        public static final String ARTICLE_LINK = "article_link"; //文章链接
        public static final String COLUMN_NAME = "column_name";//专栏名称
        public static final String COLUMN_ID = "column_id";//专栏id
        public static final String CLICK_PUBLISHER_SOURCE = "click_publisher_source";//进入播主来源
        public static final String BANNER_POSITION = "banner_position";//Bnner位置
        public static final String BANNER_TITLE = "banner_title";//Bnner标题
        public static final String BANNER_LINK = "banner_link";//Bnner链接
        public static final String TAB_BAR_TYPE = "tab_bar_type"; //tab类型
        public static final String ARTICLE_TAB_NAME = "article_tab_name";//文章所处的tab名称
        public static final String ICON_NAME = "icon_name";//icon名称
        public static final String ENTER_LIVEROOM_SOURCE = "enter_liveroom_source";//进入直播间来源
        public static final String ENTER_GD_BAG_SOURCE = "enter_gd_bag_source";//干货包来源
        public static final String ARTICLE_TYPE = "article_type";//文章属性
    }

    public interface HomeAttrValue {
        public static final String MARKET = "market";
        public static final String STOCK = "stock";
        public static final String HOME_ZX = "home_zx";
        public static final String NEWS = "news";
        public static final String SEARCH = "search";
        public static final String VIDEODETAIL = "videodetail";
        public static final String ARTICLEDETAIL = "articledetail";
        public static final String OTHER = "other";
    }

    //课程事件key
    public interface CourseAttrValue {
        /**
         * TITLE holds "title", the same text as SensorsElementAttr.CommonAttrKey.TITLE, and STOCK
         * holds "stock", as HomeAttrValue.STOCK does.
         */
        public static final String TITLE = "title"; //搜索框词条
        public static final String STOCK = "stock"; //股票
    }

    //行情事件key
    public interface QuoteAttrKey {
        /**
         * Each key here except XSKX_WD has the same text as a key in
         * SensorsElementAttr.QuoteAttrKey, so either constant names the same property. XSKX_WD has
         * no match there.
         */
        public static final String STOCK_MARKET_TYPE = "stock_market_type"; //股票分类
        public static final String TAB_NAME = "tab_name"; //tab名称
        public static final String REFRESH_WAY = "refresh_way"; //刷新方式
        public static final String LIST_NAME = "list_name"; //列表名称
        public static final String PLATE_TYPE = "plate_type"; //板块类型
        public static final String LOCATION_RANKING = "location_ranking"; //位于列表页的排序
        public static final String ENTRY_LIST_NAME = "entry_list_name"; //进入单只股票所在列表
        public static final String TAB_TYPE = "tab_type"; //TAB的位置
        public static final String ENTER_STOCK_MARKET_PAGE_SOURCE = "enter_stock_market_page_source"; //进入股票行情页
        public static final String LONGPRESS_PICTURE_TYPE = "longpress_picture_type";
        public static final String XSKX_WD = "xskx_wd";
    }

    //策略table相关key
    public interface QuoteAttrValue {
        /**
         * CONCEPT and INDUSTRY equal SensorsElementAttr.QuoteAttrValue.CONCEPT and INDUSTRY, but
         * AREA ("area") has no equal there.
         */
        public static final String AREA = "area"; //地域
        public static final String CONCEPT = "concept"; //概念
        public static final String INDUSTRY = "industry"; //行业
        public static final String OTHER = "other"; //自定义
        public static final String SEARCH = "search"; //搜索
    }

    //自选事件key
    public interface OptionalAttrKey {
        /**
         * STOCK_NAME equals SensorsElementAttr.CommonAttrKey.STOCK_NAME, and REFRESH_WAY and
         * TAB_NAME repeat the text of QuoteAttrKey's keys.
         */
        public static final String STOCK_NAME = "stock_name"; //股票名称
        public static final String REFRESH_WAY = "refresh_way"; //刷新方式
        public static final String TAB_NAME = "tab_name"; //tab名称
    }


}

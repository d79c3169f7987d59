/*
 * Holds the string keys and values used as properties of tracked analytics events, grouped into
 * nested interfaces by feature, such as quotes, live rooms, headlines and publisher pages. Nothing
 * here runs. Callers read a key interface to name a property and a value interface to fill it in.
 * Every field is implicitly public, static and final and is set from a string literal, so it is a
 * compile-time constant copied into each class that uses it. After editing a literal, recompile
 * every caller, or it keeps sending the old text.
 */
package com.sina.ggt.sensorsdata;

/**
 * 神策事件属性值常量
 */
public class SensorsElementAttr {

    //通用属性key
    public interface CommonAttrKey {
        /**
         * Several groups define a key with this same text, "source": MiniprogramAttrKey.SOURCE,
         * MeAttrKey.SOURCE and SensorsElementContent.LiveContent.SOURCE. Whichever constant is
         * used, the event carries one and the same property name.
         */
        String SOURCE = "source";
        /**
         * The text has no underscore, unlike SensorsElementContent.LiveContent.STAY_TIME
         * ("stay_time"), so the two constants name different properties even though they read
         * alike.
         */
        String STAYTIME = "staytime";
        String TYPE = "type";
        String TITLE = "title";
        String STOCK_NAME = "stock_name";
        String STOCK_SYMBOL = "stock_symbol";
        String TAB_NAME = "tab_name";
        String URL = "url";
        String CODE = "code";
        String POSITION = "position";
        String LINK = "link";
        String PUBLISHER = "publisher";
        String ARTICLE = "article";
    }

    //通用属性 常量值
    public interface CommonAttrValue {
        String HEADLINE_RECOMMEND = "headline_recommend";
        String MAIN = "main";
        String SEARCH = "search";
        String OTHER = "other";
        /**
         * Same text, "publisherpage", as LiveAttrValue.PUBLISHERPAGE, so the two constants give
         * identical values when written into an event.
         */
        String PUBLISHER_PAGE = "publisherpage";
        String LIANGHUA = "lianghua";
        String DUOKONG = "duokong";
        String TAOJIN = "taojin";
    }

    //media事件  属性值
    public interface MediaAttrValue {
        String MAIN_DIRECT_PLAY = "main_direct_play";
        String TYPE_AUTO = "auto";
        String TYPE_MANUAL = "manual";
        String HEADLINE_RECOMMEND_DIRECT_PLAY = "headline_recommend_direct_play";
    }

    //用户业务  常量值
    public interface UserAttrValue {
        /**
         * Fields of an interface are already public static final, so these explicit modifiers
         * change nothing; constants written with and without them behave the same. USER_BIZ_OTHER
         * has the same text as CommonAttrValue.OTHER.
         */
        public static final String USER_BIZ_OTHER = "other";
        public static final String USER_BIZ_GMG = "gmg";
        public static final String USER_BIZ_EDU = "edu";
        public static final String USER_BIZ_QIHUO = "qihuo";
        public static final String USER_BIZ_ALL = "all";
    }

    //港股美股kx线 分时 属性值
    public interface QuoteAttrValue {
        /**
         * Values are compared as exact, case-sensitive strings. "US_stock", "HK_stock" and
         * "China_stock" keep their capitals, so a lowercased copy would not equal them.
         */
        String US_STOCK = "US_stock";
        String HK_STOCK = "HK_stock";
        /**
         * The K-line periods share one pattern, a spelled-out length plus "_K" (for example
         * "fifteen_minute_K"), and the capital K is part of each value.
         */
        String FIVE_MINUTE_K = "five_minute_K";
        String FIFTEEN_MINUTE_K = "fifteen_minute_K";
        String THIRTY_MINUTE_K = "thirty_minute_K";
        String SIXTY_MINUTE_K = "sixty_minute_K";
        String DAY_K = "day_K";
        String WEEK_K = "week_K";
        String MONTH_K = "month_K";
        String FIVE_DAY_FENSHI = "five_day_fenshi";
        String TODAY_FENSHI = "today_fenshi";
        String FENSHI_PICTURE = "fenshi_picture";
        /**
         * This value starts with a capital K, "Kxian_picture", while the other picture value,
         * "fenshi_picture", is all lowercase; keep the literal exactly as written.
         */
        String KXIAN_PICTURE = "Kxian_picture";
        String VOLUME_LIST = "volume_list";
        String VOLUME_RATIO_LIST = "volume_ratio_list";
        String TURNOVER_RATE_LIST = "turnover_rate_list";
        String INCREASE_RANGE_LIST = "increase_range_list";
        String AMPLITUDE_LIST = "amplitude_list";
        String SPEED_UP_LIST = "speed_up_list";
        String DROP_RANGE_LIST = "drop_range_list";
        String MEIGU = "meigu";
        String HUSHEN = "hushen";
        String INDUSTRY = "industry";
        String REGION = "region";
        String GUZHI = "guzhi";
        String CONCEPT = "concept";
        String BANKUAI = "bankuai";
        String CHINA_STOCK = "China_stock";
        String GANGGU = "ganggu";
        String VERTICAL_MARKET = "vertical_market";
        String TRANSVERSE_MARKET = "transverse_market";
    }

    //股票策略事件属性key
    public interface StockStrategyAttrKey {
        String ENTER_DUOKONG_SOURCE = "enter_duokong_source";
        String ENTER_TAOJIN_SOURCE = "enter_taojin_source";
        String ENTER_LIANGHUA_SOURCE = "enter_lianghua_source";
        String PLATE_NAME = "plate_name";
        /**
         * The recorded property is exactly the literal "enter_gainian_souce". Any change to its
         * spelling creates a different property name instead of renaming this one.
         */
        String ENTER_GAINIAN_SOUCE = "enter_gainian_souce";
    }

    //微信小程序属性key
    public interface MiniprogramAttrKey {
        String SOURCE = "source";

    }

    //我的页面属性key
    public interface MeAttrKey {
        String MINE_ENTRY_SOURCE = "mine_entry_source";
        String MINE_MESSAGE_SOURCE = "mine_message_source";
        String SOURCE = "source";
    }

    //个股诊断属性key
    public interface StockDiagnosisAttrKey {
        String ENTER_ZHENGU_RESULT_SOURCE = "enter_zhengu_result_source";
        String STOCKCARD_POSITION = "stockcard_position";
        /**
         * SensorsElementContent.StockDiagnosisElementContent.ENTER_ZHENGU_SOURCE holds the
         * identical text, so both constants write the same string.
         */
        String ENTER_ZHENGU_SOURCE = "enter_zhengu_source";

    }

    //股票诊股 属性值
    public interface StockDiagnosisAttrValue {
        String POSITION_TOP = "top";
        String POSITION_BOTTOM = "bottom";
    }

    //资讯事件  属性key
    public interface NewsAttrKey {
        /**
         * NewsAttrKey.ROOM_ID, LiveRoomAttrKey.ROOM_ID and
         * SensorsElementContent.LiveContent.ROOM_ID all hold "room_id" and are interchangeable.
         */
        public static final String ROOM_ID = "room_id";
        public static final String NEWS_ID = "news_id";
        public static final String PUBLISHER_ID = "publisher_id";
        public static final String PUBLISHER_NAME = "publisher_name";
    }

    //参数key
    public interface LiveRoomAttrKey {
        public static final String ROOM_ID = "room_id";
        public static final String AUDIO_ADVERTISEMENT = "audio_advertisement";
    }

    //直播事件属性值
    public interface LiveAttrValue {
        /**
         * The constant name and its text differ ("tuwen"). When matching recorded data, search by
         * the literal, not the name.
         */
        public static final String LIVE_TEXT_PIC = "tuwen";
        public static final String LIVE_ZHIBO = "zhibo";
        public static final String LIVE_HUIKAN = "huikan";
        public static final String LIVE_VIDEO = "video";
        public static final String LIVE_JIESHU = "jieshu";
        public static final String LIVE_YUYUE = "yuyue";
        public static final String PUBLISHERPAGE = "publisherpage";
        public static final String HUDONG = "hudong";
        public static final String BROADCAST = "broadcast";
        public static final String BROADCAST_AD = "broadcast_ad";
        public static final String MAIN_BROADCAST_CARD = "main_broadcast_card";

    }

    public interface LiveVideoAttrValue {
        public static final String MAIN_TEACHER_CARD = "main_teacher_card";
        public static final String BROADCAST_VIDEO = "broadcast_video";
        public static final String PUBLISHER_ZHIBO = "publisher_zhibo";
        /**
         * BROADCAST_LIVE_TYPE holds the same text as BROADCAST_VIDEO, "broadcast_video", so an
         * event built with either one carries an identical value.
         */
        public static final String BROADCAST_LIVE_TYPE = "broadcast_video";
        public static final String PUBLISHER_TOUXIANG = "publisher_touxiang";
        public static final String PUBLISHER_HUDONG = "publisher_hudong";
        public static final String PUBLISHER_WANGQI = "publisher_wangqi";
    }

    //最新头条相关事件属性
    public interface HeadLineAttrKey {
        /**
         * Most of these keys, such as publisher_id, video_id and article_link, match
         * SensorsEventAttribute.HomeAttrKey's keys letter for letter, so a constant from either
         * group yields the same property.
         */
        public static final String PUBLISHER_NAME = "publisher_name";
        public static final String PUBLISHER_ID = "publisher_id";
        public static final String VIDEO_TITLE = "video_title";
        public static final String ARTICLE_CLASS = "article_class";
        public static final String ARTICLE_TITLE = "article_title";
        public static final String ARTICLE_LINK = "article_link";
        public static final String TEACHER_NAME = "teacher_name";
        public static final String TEACHER_ID = "teacher_id";
        public static final String ARTICLE_ID = "article_id";
        public static final String VIDEO_ID = "video_id";
        public static final String VIDEO_LINK = "video_link";
        public static final String LIVEROOM_NAME = "liveroom_name";
        /**
         * VIDEO_SOURCE is "watch_vedio_source", the same text as HomeAttrKey.WATCH_VEDIO_SOURCE.
         * VIEW_ARTICLE_SOURCE ("view_article_source") differs from HomeAttrKey.VIEW_ARTCILE_SOURCE
         * ("view_artcile_source"), so those two article keys record separate properties.
         */
        public static final String VIDEO_SOURCE = "watch_vedio_source";
        public static final String VIEW_ARTICLE_SOURCE = "view_article_source";
        public static final String TAB_NAME = "tab_name";
        public static final String CLICK_PUBLISHER_SOURCE = "click_publisher_source";
    }

    //最新头条相关属性值
    public interface HeadLineAttrValue {
        public static final String ARTICLE_TYPE_ARTICLE = "article";
        public static final String ARTICLE_TYPE_NEWS = "news";
        public static final String BROADCAST = "broadcast";
        public static final String HEADLINE_WGD = "headline_wgd";
        public static final String WGD_DETAIL = "wgddetail";
        public static final String SOURCE_HEADLINE = "headline";
        /**
         * These are the bare lowercase strings "hk" and "us", distinct from
         * QuoteAttrValue.HK_STOCK and US_STOCK.
         */
        public static final String SOURCE_HEADLINE_HK = "hk";
        public static final String SOURCE_HEADLINE_US = "us";
        public static final String SOURCE_ARTICLE_DETAIL = "articledetail";
        public static final String SOURCE_VIDEO_DETAIL = "videodetail";
        public static final String SOURCE_RECOMMEND = "recommend";


    }

    //行情事件相关
    public interface QuoteAttrKey {
        /**
         * SensorsEventAttribute also declares a nested QuoteAttrKey in this package. Importing
         * both by their simple name does not compile, so qualify one of them with its outer class.
         */
        public static final String LIST_NAME = "list_name";
        public static final String PLATE_TYPE = "plate_type";
        public static final String LOCATION_RANKING = "location_ranking";
        public static final String STOCK_MARKET_TYPE = "stock_market_type";
        /**
         * The lowercase field names in this group are the identifiers callers must write, for
         * example QuoteAttrKey.market_map; each one equals its text.
         */
        public static final String market_map = "market_map";
        public static final String REFRESH_WAY = "refresh_way";
        public static final String ENTRY_LIST_NAME = "entry_list_name";
        public static final String tab_type = "tab_type";
        public static final String TAB_NAME = "tab_name";
        public static final String enter_stock_market_page_source = "enter_stock_market_page_source";
        public static final String enter_index_market_page_source = "enter_index_market_page_source";
        public static final String longpress_picture_type = "longpress_picture_type";

    }

    public interface PublisherHomeKey {
        String PICTURE = "picture";
        String TEXTLINK = "textlink";
        String ENTER_SOURCE = "enter_source";
    }

    /**
     * Several values repeat text from other groups. ZHIBO, HUDONG and VIDEO equal LiveAttrValue's
     * LIVE_ZHIBO, HUDONG and LIVE_VIDEO, and HEADLINE equals HeadLineAttrValue.SOURCE_HEADLINE.
     */
    public interface PublisherHomeValue {
        String ZHIBO = "zhibo";
        String WANGQI = "wangqi";
        String HUDONG = "hudong";
        String VIDEO = "video";
        String AUDIO = "audio";
        String ARTICLE_PAGE = "article_page";
        String SHIPIN_PAGE = "shipin_page";
        String WEIGUANDIAN = "weiguandian";
        String DONGTAI = "dongtai";
        String OTHER = "other";
        /**
         * Only the bare text "on" or "off" is stored here; the key it is recorded under is chosen
         * by the caller.
         */
        String HUDONG_ON = "on";
        String HUDONG_OFF = "off";
        String IM_CHAT = "im_chat";
        String IM_SERVICE_MENU = "im_service_menu";
        String HEADLINE = "headline";
    }
}

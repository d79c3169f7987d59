/*
 * Gathers fixed values shared by the HTTP layer: app and request identifiers, content column and
 * category codes, sort keys and values, market indexes and Chinese display titles. Nothing is
 * computed or changed at run time, and callers read the static fields directly. Every field except
 * the boxed Integer LIST_LIMIT is a compile-time constant, so its value is copied into the calling
 * classes when they are compiled, and a change here only reaches them once they are rebuilt.
 * Nothing in the class ties a COL_CODE_ code to its TITLE_ text, so a new column needs both added
 * by hand.
 */
package com.sina.ggt.httpprovider;

public class ParamConstant {
    public static final String APP_CODE = "com.mt.trader.app";
    public static final String APP_PLATFORM = "";
    public static final String HW_CODE = "T0015";
    public static final String LZ_CODE = "T0005";
    public static final String DEPOSITBANNER = "deposit_banner";
    public static final String HOMEBANNER = "home_banner";
    public static final String HOMEICONS = "xggjz";
    public static final String HOMELIVEROOMS = "xggzb";
    public static final String HOMETEACHERS = "xggls";
    public static final String HOMEOPTIONNEWS = "home_option_news";
    public static final String HOMEWORDLIVE = "home_live";
    public static final String HOMEWORDNEWS = "home_word_news";
    public static final String HOMETHNEWS = "home_ht_news";
    /**
     * These key strings differ from HOMETEACHERS and HOMEICONS above, which hold short codes, so
     * the two families are not interchangeable.
     */
    public static final String HOMETEACHERKEY = "home_teacher";
    public static final String HOMEICONSKEY = "home_icons";
    public static final String OPEN_ACCOUNT = "open_account";
    public static final String SHOW_GUDE = "show_guide";
    public static final String DIALOG = "Dialogshow";
    public static final String UPDATE_DIALOG_FILE_NAME = "update_dialog_file";//版本更新弹框记录文件名
    public static final String SHOW_UPDATE_DIALOG = "show_update_dialog";//当天是否显示

    /*新股相关*/
    public static final String NEW_STOCK_ICON = "ipo_icon";
    public static final String NEW_STOCK_CENTER_ICONS = "flzqxgzx";

    public static final String NEW_STOCK_VIDEO_BANNER = "new_stock_video_banner";
    public static final String NEW_STOCK_BANNER = "new_stock_banner";
    public static final String NEW_STOCK_TEACH_BANNER = "new_stock_teach_banner";
    public static final String NEW_STOCK_VIDEO = "new_stock_video";//新股视频的列表

    /**
     * The ztcj_ suffixes do not run in the order of these fields (50, 52, 54, then 53, 51, 59), so
     * match a code to its section by the trailing comment, never by position.
     */
    public static final String COL_CODE_FOCUS_NEWS = "ztcj_50";//要闻
    public static final String COL_CODE_MARKET = "ztcj_52";//市场
    public static final String COL_CODE_MUST_READ = "ztcj_54";//必读

    public static final String COL_CODE_NOTICE = "ztcj_53";//公告
    public static final String COL_CODE_COMPANY = "ztcj_51";//公司

    public static final String COL_CODE_RESEARCH = "ztcj_59";//研究
    /*美股对应的新闻类型*/
    public static final String COL_CODE_US_STOCK = "ztcj_124";

    /*A股*/
    public static final String COL_CODE_A_STOCK = "ztcj_155";
    /*港股*/
    public static final String COL_CODE_HK_STOCK = "hk.stock";
    /* 专栏 */
    public static final String COL_CODE_COLUMN = "special.page";
    /**
     * Not every column code shares the ztcj_ prefix: this one, COL_CODE_HK_STOCK, COL_CODE_COLUMN
     * and several below are plain strings, so codes cannot be built by joining a prefix and a
     * number.
     */
    public static final String COL_CODE_7_24 = "7_24";

    /**
     * Same text as STOCK_REMINDER_SEVERID further down, yet a separate constant; editing one
     * leaves the other as it is.
     */
    public static final String LIVEROOMCOMPANYID = "301";
    public static final String JQKEY = "JQToken";
    public static final String JQFILENAME = "JQ";

    public static final String COL_CODE_DISCOVERY = "discovery";//发现
    public static final String COL_CODE_OPTIONAL = "optional";//自选
    public static final String COL_CODE_NEW_STOCK = "ztcj_87";//新股
    public static final String COL_CODE_EXCLUSIVE = "exclusive";  //专栏

    public static final String NEWCOMER_TEACH = "flzq.xsjx";//新手教学的type
    /**
     * Distinct consecutive ints from 0 to 2, usable as positions in an array or list; a new market
     * needs the next unused number so that no two indexes collide.
     */
    public static final int INDEX_HK = 0;
    public static final int INDEX_US = 1;
    public static final int INDEX_HS = 2;

    /*专栏导航*/
    public static final String CATEGORY = "xlgg.special";
    /*专栏类别*/
    public static final String TYPE_SPECIAL = "special";
    /*专栏-要闻*/
    public static final String TYPE_YW = "xgg.sy.yw";
    /*专栏-今日热点*/
    public static final String TYPE_HT = "xgg.sy.jrrd";
    /*专栏-港股*/
    public static final String TYPE_HK = "hkstock";
    /*专栏-美股*/
    public static final String TYPE_US = "usstock";
    /*列表的大小*/
    public static final Integer LIST_LIMIT = 5;
    public static final String COL_CODE_BANNER = "banner.navigation";

    /**
     * DIRECTION_DOWN is a separate string, not an alias of DESC, so code comparing against one
     * will not match the other.
     */
    public static final String ASC = "ASC";//升序
    public static final String DESC = "DESC";//降序
    public static final String DIRECTION_DOWN = "DOWN";//跌

    /*排序方式*/
    public static final String SORT = "sort";
    /*升降序*/
    public static final String DIRECTION = "direction";
    public static final String DELAYED = "delayed";
    /**
     * Display titles; the inline comments on the COL_CODE_ fields above carry the same words for
     * the first five, e.g. ztcj_50 is marked 要闻, which is the text of TITLE_FOCUS_NEWS.
     */
    public final static String TITLE_FOCUS_NEWS = "要闻";
    public final static String TITLE_MARKET = "市场";
    public final static String TITLE_MUST_READ = "必读";
    public final static String TITLE_NOTICE = "公告";
    public final static String TITLE_COMPANY = "公司";
    public final static String TITLE_A_STOCK = "A股";
    public final static String TITLE_HK_STOCK = "港股";
    public final static String TITLE_US_STOCK = "美股";
    /* 专栏 */
    public final static String TITLE_EXCLUSIVE = "专栏";
    public final static String TITLE_RESEARCH = "研究";
    /**
     * Its text is 7X24 with a capital X, which differs from the 7_24 value of COL_CODE_7_24, so
     * the title cannot stand in for that code.
     */
    public final static String TITLE_DISCOVERY = "7X24";
    public final static String TITLE_OPTIONAL = "自选";
    public final static String TITLE_NEW_STOCK = "新股";

    /**
     * PushApi's notification list fixes serverId=300 in its own path and does not read this value,
     * so changing it does not affect that request.
     */
    public static final String STOCK_REMINDER_SEVERID = "301";//提醒模块的severid


}

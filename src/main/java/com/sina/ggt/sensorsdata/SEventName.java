/*
 * Declares string constants, grouped into nested interfaces by screen or feature, whose values
 * name user actions such as clicks, page entries and views, plus timing keys, login sources and
 * other short labels. Nothing here runs: the types hold no methods or state, and other code reads
 * a value by qualifying it, as in SEventName.Find.TAB, or by implementing the interface. Several
 * values recur under more than one name in different groups, so one string may be reachable
 * through two constants, and changing one of them leaves its twin unchanged.
 */
package com.sina.ggt.sensorsdata;

/**
 * Every field below is implicitly public, static and final, and every nested interface is
 * implicitly public and static. Each field is a String initialised from a literal, so it is a
 * compile-time constant that Java copies into each class that reads it; after a value changes,
 * every class using it must be recompiled or it keeps the old text. Java compares these strings
 * case-sensitively, so the capitals inside values such as those in LIVE, IPO and Trade have to be
 * kept exactly.
 */
public interface SEventName {

    /**
     * The three values end in _time and, unlike most groups, have no click_ or enter_ prefix.
     */
    public interface Time {
        String ENTER_TIME = "in_time";
        String OUT_TIME = "out_time";
        String STAY_TIME = "stay_time";
    }

    /**
     * One bare click_ value sits beside four textliveroom_ values, and the last of those keeps an
     * upper-case P that must not be lowered.
     */
    public interface LIVE {
        String CLICK_PUBLISHER_TAB = "click_publisher_tab";
        String TEXTLIVEROOM_REPLY = "textliveroom_reply";
        String TEXTLIVEROOM_TAB = "textliveroom_tab";
        String TEXTLIVEROOM_SHARE = "textliveroom_share";
        String TEXTLIVEROOM_POP_CLOSE = "textliveroom_Pop_close";
    }


    //登录页面
    public interface LOGIN_TL {
        /**
         * LOGIN_EV holds the bare word login with no prefix or underscore, and CLICK_KJ_IPHONE
         * keeps a capital P inside its value; both must match their literals exactly.
         */
        String CLICK_CODE_NUMBER = "click_code_number";
        String CLICK_CODE_WECHAT = "click_code_wechat";
        String LOGIN_EV = "login";
        String CLICK_KJ_IPHONE = "click_kj_iPhone";
        String CLICK_KJ_WECHAT = "click_kj_wechat";
        String CLICK_WECHAT_BUTTON = "click_wechat_button";
    }

    /**
     * SHARE's value ends in _3, a suffix its constant name does not show, so a search by name and
     * a search by value turn up different text.
     */
    public interface Article {
        String READ = "view_article";

        String SHARE = "click_article_share_3";
    }

    /**
     * These are the only values in the file with a longpress_ prefix or the view_stockpage_ stem,
     * so stock-page strings are spread between this group, Optional and Quotation.
     */
    public interface Chart { // 图表相关
        String CHART_CHANGE_SCREEN = "view_transversepage"; // 横屏
        String CHART_HIGHT_LIGHT = "longpress_obtain_cursor_verticalpage";// 数据高亮
        String CHART_LINTYPE_CHANGE = "click_stockpage_Kxian_tab";//画线型切换
        String CHART_DETAI_LARGE = "view_stockpage_largesingle";//大单成交
        String CHART_DETAI_DETAIL = "view_stockpage_details";//明细
        String CHART_DETAI_FIVE = "view_stockpage_fivedang";//五档
    }

    /**
     * A single value with no prefix and no underscore, like LOGIN_TL.LOGIN_EV and several SOURCE
     * values.
     */
    public interface User {
        String USERNAME = "username";
    }

    /**
     * Both values end in push_message, the same text as SOURCE.PUSH_MESSAGE, while
     * SOURCE.SOURCE_PUSHMESSAGE drops the underscore; all four are distinct strings.
     */
    public interface Push {
        String PUSH_MASSAGE_RECIEVE = "receive_push_message";
        String PUSH_MASSAGE_CLICK = "click_push_message";
    }

    /**
     * Search values are not all here: Optional.SEARCH, Quotation.SEARCH and Find.CLICK_FIND_SEARCH
     * each hold a different search-related value, so the simple name SEARCH must always be
     * qualified by its group.
     */
    public interface Search {
        String ENTER_SEARCH = "enter_search";//查看
        String SEARCH_TAB = "search_tab";//tab
        String SEARCH_HOTSTOCK = "search_hotstock";//热门搜索
    }

    /**
     * 自选股
     */
    public interface Optional {
        String NEWS = "optiona_news";//自选股 - 名称点击 - 新闻资讯
        String SEARCH = "optiona_search";//自选股 - 名称点击 - 搜索
        String INDEX = "optiona_index";//自选股 - 名称点击 - 大盘指数
        String ADD = "optiona_add";//自选股 - 名称点击 - 添加自选
        String REC = "click_optional_recommend_unfold";//自选股 - 展开更多推荐股点击
        String REC_CONTRACT = "optiona_recommend_contract";//自选股 - 展开更多推荐股 - 股票点击
        String REC_ADD = "optiona_recommend_add";//自选股 - 展开更多推荐股 - 添加自选
        String REC_CHANGE = "click_optional_recommend_change";//展开更多推荐 - 换一批
        String INDEX_UNFOLD = "click_optional_index_unfold";// 大盘指数展开
        String EDIT = "click_optional_edit";// 编辑
        String CLICK_OPTIONAL_ADD = "click_optional_add";// 主页添加自选股
        /**
         * Both indexPop values keep an upper-case P; the second is the first with _tab appended.
         */
        String CLICK_OPTIONAL_INDEXPOP = "click_optional_indexPop";// 指数详情弹窗
        String CLICK_OPTIONAL_INDEXPOP_TAB = "click_optional_indexPop_tab";// 指数详情弹窗上下滑动tab切换
        String CLICK_OPTIONAL_NOTICE="click_optional_notice";
        String CLICK_OPTIONAL_CHANGE = "click_optional_change";

        /**
         * CLICK_MARKET_TAB holds exactly the same text as Quotation.TAB, so the two constants
         * yield one string that cannot be told apart once used; a change to either must be copied
         * to the other to keep them equal.
         */
        String CLICK_MARKET_TAB = "click_optional_market_tab";//行情tab点击
        String CLICK_STOCKMARKET_TAB = "click_stockmarket_tab";//行情_行情tab/自选股tab点击

        String CLICK_STOCKPAGE_CMFB="click_stockpage_cmfb";
        String CLICK_STOCKPAGE_JZX="click_stockpage_jzx";//个股详情页_精准线入口
        String CLICK_STOCKPAGE_MORE="click_stockpage_more";//个股详情页_更多功能点击
        String CLICK_LZ_SCREEN="click_lz_screen";
        String CLICK_STOCKPAGE_NOTICE="clicke_stockpage_notic";//个股详情_公告
        String CLICK_STOCKPAGE_LZ="click_stockpage_lz";
        String CLICK_STOCKPAGE_FC="click_stockpage_fc";//个股详情-解盘
    }

    // 发现页
    public interface Find {
        String ACC_OPEN = "find_accountopen";

        String TAB = "click_find_tab";//tab
        String ARTICLE = "click_find_likearticle";//猜你喜欢标题点击
        String MESSAGE = "enter_message";//信息
        String CLICK_FIND_OPTIONAL_ARTICLE = "click_find_optional_article";
        String CLICK_FIND_HQTK_ARTICLE = "click_find_hqtk_article";
        String CLICK_FIND_HQTK_MORE = "click_find_hqtk_more";
        String CLICK_FIND_HK_ARTICLE = "click_find_hk_article";
        String CLICK_FIND_US_ARTICLE = "click_find_us_article";

        String CLICK_FIND_SSZX_ARTICLE = "click_find_sszx_article";
        String CLICK_FIND_SSZX_COLUMN = "click_find_sszx_column";
        String CLICK_FIND_SSZX_TEACHER = "click_find_sszx_teacher";

        String CLICK_FIND_VOICE = "click_find_voice";
        String CLICK_FIND_KX_BUTTON = "click_find_kx_button";

        String CLICK_HOTSTOCK_TAB = "click_hotstock_tab";
        String ENTER_TOPIC = "enter_topic";//热门话题
        String CLICK_FIND_COLUMN_BUTTON = "click_find_column_button";//专栏更多
        String CLICK_FIND_EDIT = "click_find_edit";//编辑

        String CLICK_FIND_KX_SHARE = "click_find_kx_share";


        String CLICK_FIND_ICON = "click_find_icon";// 头像点击

        String CLICK_FIND_MESSAGE = "click_find_message";//信息icon

        String CLICK_FIND_VIDEOLIVE = "click_find_videolive";//视频直播
        String CLICK_FIND_TEXTLIVE = "click_find_textlive";//文字直播
        /**
         * VIEW_BANNER is the only view_ value in this group and carries no find_ part, unlike
         * CLICK_FIND_BANNER on the next line.
         */
        String VIEW_BANNER = "view_banner";
        String CLICK_FIND_BANNER = "click_find_banner";
        String CLICK_FIND_SEARCH = "click_find_search";// 发现页搜索
    }

    // 行情
    public interface Quotation {
        /**
         * Same text as Optional.CLICK_MARKET_TAB, even though the name sits in Quotation and the
         * value contains optional.
         */
        String TAB = "click_optional_market_tab";//tab
        String SEARCH = "market_search";//搜索

        String GZ_ETF = "market_gz_etf";
        String GZ_HZ = "market_gz_hengzhi";//恒指
        String HK_AH = "market_hk_ah";//港股AH

        /**
         * HK_HOTPLATE is the only HK_-named value that begins with click_; every other HK_ entry
         * in this group begins market_hk_.
         */
        String HK_HOTPLATE = "click_market_hk_hotplate";//港股板块
        String HK_HSGT = "market_hk_hsgt";//港股HSGT
        String HK_ALLSTOCK = "market_hk_allstock";//港股tab

        String HK_ETF = "market_hk_etf";//港股etf
        String HK_HOTSTOCK = "market_hk_hotstock";//港股点击热门
        String HK_INDEX = "market_hk_index";//港股点击指数
        String HK_STARTUP = "market_hk_startup";//港股首发
        /**
         * US_CNSTOCK, US_HOTPLATE and US_TECHSTOCK hold the same values as QUOTE_MG.MG_ZGG_ITEM,
         * MG_RMBK_TAB and MG_KJG_ITEM, while QUOTE_MG.MG_RMBK_ITEM and MG_ETF_ITEM are the click_
         * forms of US_HOTPLATE and US_ETF and so are distinct strings.
         */
        String US_CNSTOCK = "market_us_chinastock";//美股中概股
        String US_ETF = "market_us_etf";//美股ETF
        String US_HOTPLATE = "market_us_hotplate";//美股热门板块
        String US_HOTSTOCK = "market_us_hotstock";//美股热门股票
        String US_INDEX = "market_us_index";//美股指数
        String US_TECHSTOCK = "market_us_techstock";//美股科技股
        /**
         * HS_CAP, HS_CONCEPt, HS_DISTRICT and HS_TRADEs are the market_ forms whose click_ forms
         * live in QUOTE_HS as HS_SHZZ, HS_GNBK, HS_DQBK and HS_HYBK, so each pair gives two
         * distinct strings. The lower-case letters ending HS_CONCEPt and HS_TRADEs belong to the
         * identifiers and must be typed as written.
         */
        String HS_CAP = "market_shsz_capital";//沪深资金流云图
        String HS_CONCEPt = "market_shsz_concept";//沪深热门板块--概念主体点击
        String HS_DISTRICT = "market_shsz_district";//沪深热门板块--地区主体点击
        String HS_HOTSTOCK = "market_shsz_hotstock";//沪深热门股票
        String HS_INDEX = "market_shsz_index";//沪深指数
        String HS_TRADEs = "market_shsz_trades";//沪深热门板块---行业主体点击
        String HK_CALENDAR = "market_hk_calendar";//港股财经日历
        String CLICK_MARKET_NOTICE = "click_market_notice";

        /**
         * From here to ENTER_STOCKPAGE the values start click_ or enter_, breaking the market_
         * pattern above, and several, such as CLICK_AI_SHARE, the two bankuai tabs and the two
         * stock-page values, contain no market part at all.
         */
        String CLICK_AI_SHARE = "click_ai_share";
        String CLICK_MARKET_HK_ETF = "click_market_hk_etf";
        String CLICK_MARKET_HK_PMJX = "click_market_hk_pmjx";
        String CLICK_MARKET_HK_RMFL = "click_market_hk_rmfl";
        String CLICK_MARKET_HK_SCBX = "click_market_hk_scbx";
        String CLICK_MARKET_US_PMJX = "click_market_us_pmjx";
        String CLICK_STOCK_BANKUAI_TAB = "click_stock_bankuai_tab";//行情_热门板块点击
        String CLICK_MORE_BANKUAI_TAB = "click_more_bankuai_tab";//行情_查看更多板块点击
        String CLICK_STOCKPAGE_AH = "click_stockpage_ah";
        String ENTER_STOCKPAGE = "enter_stockpage";

        /**
         * HSGT_AH_CONTRACT equals HSGT.HGGT_AH_ITEM, while HSGT_AH_ALL is HSGT.HGGT_AH_MORE
         * without its click_ prefix.
         */
        String HSGT_AH_ALL = "market_hsgt_ah_all";//A/H股全部点击
        String HSGT_AH_CONTRACT = "market_hsgt_ah_contract";//A/H股股票点击


        /**
         * HSGT_10_CONTRACT equals HSGT.HGGT_DEAL_ITEM; TAB_HSGT_10, TAB_HSGT_10SN and
         * HSGT_10_CALENDAR are HSGT.HGGT_DEAL_TAB, HGGT_NBZD_SDCJ_TAB and HGGT_DEAL_CALENDER with
         * click_ removed.
         */
        String HSGT_10_CONTRACT = "market_hsgt_10_contract";//净流入前十股票合约
        String TAB_HSGT_10 = "market_hsgt_10_tab";
        String TAB_HSGT_10SN = "market_hsgt_10sn_tab";

        /**
         * Unlike the other pairs, removing click_ from HSGT.HGGT_ZJ_TAB does not give this value,
         * because the two letters before _tab differ.
         */
        String TAB_HSGT_ZJ = "market_hsgt_zt_tab";

        /**
         * HSGt_SN_CONTRACT equals HSGT.HGGT_UPDROP_ITEM, and HSGT_SN_TAB and HSGt_SN_ALL are
         * HGGT_UPDROP_TAB and HGGT_UPDROP_MORE without click_. Two of these names carry a
         * lower-case t in HSGt and must be referenced exactly as spelled.
         */
        String HSGT_10_CALENDAR = "market_hsgt_10_calendar";//日历
        String HSGT_SN_TAB = "market_hsgt_sn_tab";//北向涨跌
        String HSGt_SN_CONTRACT = "market_hsgt_sn_contract";//北向涨跌item
        String HSGt_SN_ALL = "market_hsgt_sn_all"; //北向涨跌 全部

    }






    //美股
    public interface QUOTE_MG {

        String MG_RMBK_TAB = "market_us_hotplate";//美股热门板块点击
        String MG_RMBK_ITEM = "click_market_us_hotplate";//美股热门板块tab板块点击

        String MG_ZGG_ITEM = "market_us_chinastock";
        String MG_KJG_ITEM = "market_us_techstock";
        String MG_ETF_ITEM = "click_market_us_etf";
    }

    /**
     * Both values are identical to Quotation.GZ_ETF and Quotation.GZ_HZ, so this group adds no new
     * strings, only second names for existing ones.
     */
    public interface QUOTE_GZ {
        String GZ_ETF_ITEM = "market_gz_etf";
        String GZ_QH_ITEM = "market_gz_hengzhi";
    }

    //沪深市场
    public interface QUOTE_HS {
        String HS_HYBK = "click_market_shsz_trades";
        String HS_DQBK = "click_market_shsz_district";
        String HS_GNBK = "click_market_shsz_concept";
        String HS_SHZZ = "click_market_shsz_capital";
        String HS_HOTSTOCK = "market_shsz_hotstock";
    }

    /**
     * Besides HSGT values this group holds a shsz hot-stock tab and, from US_CHINA onward,
     * US-market values. Only the three _ITEM entries lack the click_ prefix, and each of them
     * matches a Quotation constant exactly.
     */
    public interface HSGT {
        String HGGT_AH_ITEM = "market_hsgt_ah_contract";
        String HGGT_AH_MORE = "click_market_hsgt_ah_all";
        String HGGT_DEAL_CALENDER = "click_market_hsgt_10_calendar";
        String HGGT_DEAL_TAB = "click_market_hsgt_10_tab";
        String HGGT_DEAL_ITEM = "market_hsgt_10_contract";
        String HGGT_NBZD_SDCJ_TAB = "click_market_hsgt_10sn_tab";
        String HGGT_UPDROP_ITEM = "market_hsgt_sn_contract";
        String HGGT_UPDROP_TAB = "click_market_hsgt_sn_tab";
        String HGGT_UPDROP_MORE = "click_market_hsgt_sn_all";

        String HGGT_ZJ_TAB = "click_market_hsgt_zj_tab";


        String SHSZ_HOTSTOCK_TAB = "click_market_shsz_hotstock_tab";

        /**
         * These four click_market_us_ values have no counterpart in QUOTE_MG or Quotation;
         * US_CHINA has a separate _tab variant, while US_STAR does not.
         */
        String US_CHINA = "click_market_us_china";
        String US_CHINA_TAB = "click_market_us_china_tab";
        String US_STAR = "click_market_us_star";
        String US_TECH_TAB = "click_market_us_tech_tab";
    }

    /**
     * Values come in two parallel families, click_stockpage_bzpopup_ and click_stockpage_hqpopup_,
     * each with _detailPop_cancel and _detailPop_submit entries whose upper-case P must be kept.
     * They are not mirrors: BUY, SELL, QHZH and TJBUTTON exist in both, but each has entries the
     * other lacks, so adding a step to one family implies no constant in the other.
     */
    public interface SimpleOrder {
        String CLICK_STOCKPAGE_BZPOPUP_BUY = "click_stockpage_bzpopup_buy";
        String CLICK_STOCKPAGE_BZPOPUP_CW = "click_stockpage_bzpopup_cw";
        String CLICK_STOCKPAGE_BZPOPUP_ORDERTYPE = "click_stockpage_bzpopup_ordertype";
        String CLICK_STOCKPAGE_BZPOPUP_PQPH = "click_stockpage_bzpopup_pqph";
        String CLICK_STOCKPAGE_BZPOPUP_QHZH = "click_stockpage_bzpopup_qhzh";
        String CLICK_STOCKPAGE_BZPOPUP_SELL = "click_stockpage_bzpopup_sell";
        String CLICK_STOCKPAGE_BZPOPUP_TJBUTTON = "click_stockpage_bzpopup_tjbutton";
        String CLICK_STOCKPAGE_BZPOPUP_UPGRADE = "click_stockpage_bzpopup_upgrade";
        String CLICK_STOCKPAGE_BZPOPUP_WTNUMBER = "click_stockpage_bzpopup_wtnumber";
        String CLICK_STOCKPAGE_BZPOPUP_WTPRICE = "click_stockpage_bzpopup_wtprice";
        String CLICK_STOCKPAGE_BZ_DETAILPOP_CANCEL = "click_stockpage_bz_detailPop_cancel";
        String CLICK_STOCKPAGE_BZ_DETAILPOP_SUBMIT = "click_stockpage_bz_detailPop_submit";
        String CLICK_STOCKPAGE_HQPOPUP_BUY = "click_stockpage_hqpopup_buy";
        String CLICK_STOCKPAGE_HQPOPUP_CORDER = "click_stockpage_hqpopup_corder";
        String CLICK_STOCKPAGE_HQPOPUP_LORDER = "click_stockpage_hqpopup_lorder";
        String CLICK_STOCKPAGE_HQPOPUP_MORDER = "click_stockpage_hqpopup_morder";
        String CLICK_STOCKPAGE_HQPOPUP_QHTAB = "click_stockpage_hqpopup_qhtab";
        String CLICK_STOCKPAGE_HQPOPUP_QHZH = "click_stockpage_hqpopup_qhzh";
        String CLICK_STOCKPAGE_HQPOPUP_SELL = "click_stockpage_hqpopup_sell";
        String CLICK_STOCKPAGE_HQPOPUP_TJBUTTON = "click_stockpage_hqpopup_tjbutton";
        String CLICK_STOCKPAGE_HQ_DETAILPOP_CANCEL = "click_stockpage_hq_detailPop_cancel";
        String CLICK_STOCKPAGE_HQ_DETAILPOP_SUBMIT = "click_stockpage_hq_detailPop_submit";
        /**
         * The last three are stock-page values outside both popup families, and
         * CLICK_STOCKPAGE_LOGINPOPUP_QHZH uses a third popup stem, loginpopup.
         */
        String CLICK_STOCKPAGE_JY = "click_stockpage_jy";
        String CLICK_STOCKPAGE_LJKH = "click_stockpage_ljkh";
        String CLICK_STOCKPAGE_LOGINPOPUP_QHZH = "click_stockpage_loginpopup_qhzh";
    }

    /**
     * Order and IBOrder run in parallel, IBOrder inserting _hq_ after click_order and appending
     * _hq to enter_order. Fourteen constants correspond; Order alone has ORDERTYPE, PQPH and
     * UPGRADE, and IBOrder alone has CFPRICE, PQPHNOTALLOW, PQPHPERMIT and TOPBUTTON.
     */
    public interface Order {
        String ENTER_ORDER = "enter_order";
        String CLICK_ORDER_BUYBUTTON = "click_order_buybutton";
        String CLICK_ORDER_BUYWD = "click_order_buywd";
        String CLICK_ORDER_CCBUTTON = "click_order_ccbutton";
        String CLICK_ORDER_CW = "click_order_cw";
        String CLICK_ORDER_DMINPUT = "click_order_dminput";
        String CLICK_ORDER_ORDERTYPE = "click_order_ordertype";
        String CLICK_ORDER_POPUP_QXBUTTON = "click_order_popup_qxbutton";
        String CLICK_ORDER_POPUP_TJBUTTON = "click_order_popup_tjbutton";
        String CLICK_ORDER_PQPH = "click_order_pqph";
        String CLICK_ORDER_REFRESH = "click_order_refresh";
        String CLICK_ORDER_SELLBUTTON = "click_order_sellbutton";
        String CLICK_ORDER_SELLWD = "click_order_sellwd";
        String CLICK_ORDER_TJBUTTON = "click_order_tjbutton";
        String CLICK_ORDER_UPGRADE = "click_order_upgrade";
        String CLICK_ORDER_WTNUMBER = "click_order_wtnumber";
        String CLICK_ORDER_WTPRICE = "click_order_wtprice";
    }

    /**
     * Every value here except ENTER_ORDER_HQ begins with click_order_hq_, so a prefix match on
     * click_order_ picks up this whole click set together with Order's.
     */
    public interface IBOrder {
        String ENTER_ORDER_HQ = "enter_order_hq";
        String CLICK_ORDER_HQ_BUYBUTTON = "click_order_hq_buybutton";
        String CLICK_ORDER_HQ_BUYWD = "click_order_hq_buywd";
        String CLICK_ORDER_HQ_CCBUTTON = "click_order_hq_ccbutton";
        String CLICK_ORDER_HQ_CFPRICE = "click_order_hq_cfprice";
        String CLICK_ORDER_HQ_CW = "click_order_hq_cw";
        String CLICK_ORDER_HQ_DMINPUT = "click_order_hq_dminput";
        String CLICK_ORDER_HQ_POPUP_QXBUTTON = "click_order_hq_popup_qxbutton";
        String CLICK_ORDER_HQ_POPUP_TJBUTTON = "click_order_hq_popup_tjbutton";
        String CLICK_ORDER_HQ_PQPHNOTALLOW = "click_order_hq_pqphnotallow";
        String CLICK_ORDER_HQ_PQPHPERMIT = "click_order_hq_pqphpermit";
        String CLICK_ORDER_HQ_REFRESH = "click_order_hq_refresh";
        String CLICK_ORDER_HQ_SELLBUTTON = "click_order_hq_sellbutton";
        String CLICK_ORDER_HQ_SELLWD = "click_order_hq_sellwd";
        String CLICK_ORDER_HQ_TJBUTTON = "click_order_hq_tjbutton";
        String CLICK_ORDER_HQ_TOPBUTTON = "click_order_hq_topbutton";
        String CLICK_ORDER_HQ_WTNUMBER = "click_order_hq_wtnumber";
        String CLICK_ORDER_HQ_WTPRICE = "click_order_hq_wtprice";

    }

    /**
     * The static modifier is redundant on a member interface of an interface and makes Trade no
     * different from its siblings. The BEGIN and END block comments mark sections only; the
     * compiler ignores them, and the constants after the second END belong to neither section.
     */
    public static interface Trade {
        String CLICK_ALL_ICON = "click_all_icon";
        /*BEGIN==============================证券page============================BEGIN*/
        String CLICK_SHARE_SHAREBUTTON = "click_share_sharebutton";//分享
        String CLICK_SECURITIES_USCHANGE = "click_securities_uschange";//切换美股
        String CLICK_SECURITIES_HKCHANGE = "click_securities_hkchange";//切换港股


        //路由
        String CLICK_TRADING_DEPOSIT = "click_trading_deposit";//入金
        String CLICK_TRADING_PROGRESS = "click_trading_progress";
        /**
         * These three values use the stem tradingPop with a capital P, while every other
         * click_trading_ value in this group is lower case after the prefix.
         */
        String CLICK_TRADING_POP_REGISTER = "click_tradingPop_register";
        String CLICK_TRADING_POP_FORGET = "click_tradingPop_forget";
        String CLICK_TRADING_POP_TEXTBOX = "click_tradingPop_textbox";
        String ENTER_SECURITIES = "enter_securities";

        /*END==============================证券page============================END*/


        /*BEGIN==============================登录page============================BEGIN*/
        String CLICK_TRADING_REGISTER_TEXTBOX = "click_trading_register_textbox";
        String CLICK_TRADING_REGISTER_EYE = "click_trading_register_eye";
        String CLICK_TRADING_REGISTER_FORGET = "click_trading_register_forget";
        String CLICK_TRADING_REGISTER_REGISTER = "click_trading_register_register";
        String CLICK_TRADING_PHONE = "click_trading_phone";
        String CLICK_TRADING_QUESTION = "click_trading_question";
        String CLICK_TRADING_MESSAGE = "click_trading_message";
        String CLICK_TRADING_REFRESH = "click_trading_refresh";

        /**
         * These bz_securities values and the bz_bottomtab_icon value sit in Trade, although most
         * click_trading_bz_ values live in Ayers; Ayers.CLICK_TRADING_BZ_BOTTOMTAB is a different,
         * shorter string.
         */
        String CLICK_TRADING_BZ_SECURITIES_ZTZJ = "click_trading_bz_securities_ztzj";
        String CLICK_TRADUBG_BZ_SECURITIES_SHARE = "click_trading_bz_securities_share";

        String CLICK_TRADING_BZ_BOTTOMTAB_ICON = "click_trading_bz_bottomtab_icon";

        /*END ==============================登录page============================END*/


        String CLICK_STATEMENT_TAB = "click_statement_tab";
        String CLICK_STATEMENT_DATA = "click_statement_data";
        String CLICK_STATEMENT_PASSWORD = "click_statement_Password";
        String CLICK_STATEMENT_ALLMONTH = "click_statement_allMonth";
    }

    /**
     * IPO values are grouped by a stem after click_, such as IPObg, IPOdetails, IPOlearn, IPOrg,
     * IPOyz, IPOzq, IPO_ and rgnotes, each keeping its internal capitals. Constants are sorted by
     * name, not by stem, so one stem's entries are not always adjacent: CLICK_IPNOTES_RGMONEY at
     * the top and CLICK_RGNOTES_STATE near the end both hold rgnotes values, and CLICK_IPO_UPGRADE
     * holds an IPOrg value among the IPO_ names.
     */
    public interface IPO {
        String CLICK_IPNOTES_RGMONEY = "click_rgnotes_rgmoney";
        String CLICK_IPOBG_BJR = "click_IPObg_bjr";
        String CLICK_IPOBG_BJRDETAIL_BJR = "click_IPObg_bjrdetail_bjr";
        String CLICK_IPOBG_BJR_ALLBUTTON = "click_IPObg_bjr_allbutton";
        String CLICK_IPOBG_BJR_NAME = "click_IPObg_bjr_name";
        String CLICK_IPOBG_COUNTTAB = "click_IPObg_counttab";
        String CLICK_IPOBG_RGBS_TIMEBUTTON = "click_IPObg_rgbs_timebutton";
        String CLICK_IPOBG_RGRM = "click_IPObg_rgrm";
        String CLICK_IPOBG_RGRM_ALLBUTTON = "click_IPObg_rgrm_allbutton";
        String CLICK_IPOBG_RGRM_TIMEBUTTON = "click_IPObg_rgrm_timebutton";
        String CLICK_IPOBG_SCGK_TIMEBUTTON = "click_IPObg_scgk_timebutton";
        String CLICK_IPOBG_SHARE = "click_IPObg_share";
        String CLICK_IPOBG_SHARE_POPUP_CANCEL = "click_IPObg_sharepopup_cancel";
        String CLICK_IPOBG_SHARE_POPUP_DOWNLOAD = "click_IPObg_sharepopup_download";
        String CLICK_IPOBG_SHARE_POPUP_FRIEND = "click_IPObg_sharepopup_friend";
        String CLICK_IPOBG_SHARE_POPUP_MOMENTS = "click_IPObg_sharepopup_moments";
        String CLICK_IPOBG_SRHB = "click_IPObg_srhb";
        String CLICK_IPOBG_SRHB_ALLBUTTON = "click_IPObg_srhb_allbutton";
        String CLICK_IPOBG_SRHB_TIMEBUTTON = "click_IPObg_srhb_timebutton";
        String CLICK_IPOBG_XGHY_TIMEBUTTON = "click_IPObg_xghy_timebutton";
        String CLICK_IPODETAILS_BJR = "click_IPOdetails_bjr";
        String CLICK_IPODETAILS_LX = "click_IPOdetails_lx";
        String CLICK_IPODETAILS_RGBUTTON = "click_IPOdetails_rgbutton";
        String CLICK_IPODETAILS_TAB = "click_IPOdetails_tab";
        String CLICK_IPODETAILS_ZGS = "click_IPOdetails_zgs";
        String CLICK_IPOLEARN_BANNER = "click_IPOlearn_banner";
        String CLICK_IPOLEARN_COLUMN_ARTICLE = "click_IPOlearn_column_article";
        String CLICK_IPOLEARN_COLUMN_MORE = "click_IPOlearn_column_more";
        String CLICK_IPOLEARN_SHARE = "click_IPOlearn_share";
        String CLICK_IPORG_BCRG = "click_IPOrg_bcrg";
        String CLICK_IPORG_CRZJ = "click_IPOrg_crzj";
        String CLICK_IPORG_MCCC = "click_IPOrg_mccc";
        String CLICK_IPORG_OTHERS = "click_IPOrg_others";
        String CLICK_IPORG_QCRG = "click_IPOrg_qcrg";
        String CLICK_IPORG_RESULT_CHECK = "click_IPOrg_result_check";
        String CLICK_IPORG_RESULT_RETURN = "click_IPOrg_result_return";
        String CLICK_IPORG_RGBUTTON = "click_IPOrg_rgbutton";
        String CLICK_IPORG_RGFS = "click_IPOrg_rgfs";
        String CLICK_IPORG_RGGS = "click_IPOrg_rggs";
        String CLICK_IPORG_RGMONEY = "click_IPOrg_rgmoney";
        String CLICK_IPOXGSP_DETAIL_SHARE = "click_IPOxgsp_detail_share";
        String CLICK_IPOXSJX_DETAIL_SHARE = "click_IPOxsjx_detail_share";
        String CLICK_IPOXSJX_TAB = "click_IPOxsjx_tab";
        String CLICK_IPOYZ_CARD = "click_IPOyz_card";
        String CLICK_IPOYZ_CLOSE = "click_IPOyz_close";
        String CLICK_IPOYZ_KRG = "click_IPOyz_krg";
        String CLICK_IPOYZ_KYY = "click_IPOyz_kyy";
        String CLICK_IPOYZ_LOGIN = "click_IPOyz_login";
        String CLICK_IPOYZ_MONEYINPUT = "click_IPOyz_moneyinput";
        String CLICK_IPOYZ_RGBUTTON = "click_IPOyz_rgbutton";
        String CLICK_IPOYZ_RGNOTE = "click_IPOyz_rgnote";
        String CLICK_IPOYZ_YYBUTTON = "click_IPOyz_yybutton";
        String CLICK_IPOYZ_YYNOTE = "click_IPOyz_yynote";
        String CLICK_IPOYZ_YYSUBMIT = "click_IPOyz_yysubmit";
        String CLICK_IPOZQ_CLOSE = "click_IPOzq_close";
        String CLICK_IPOZQ_DETAIL = "click_IPOzq_detail";
        String CLICK_IPOZQ_SHARE = "click_IPOzq_share";
        String CLICK_IPO_DSS_CARD = "click_IPO_dss_card";
        String CLICK_IPO_DSS_PSJJ = "click_IPO_dss_psjj";
        String CLICK_IPO_DXKT = "click_IPO_dxkt";
        String CLICK_IPO_RGNOTE = "click_IPO_rgnote";
        String CLICK_IPO_RGZ_CARD = "click_IPO_rgz_card";
        String CLICK_IPO_RGZ_RGBUTTON = "click_IPO_rgz_rgbutton";
        String CLICK_IPO_RGZ_RGJL = "click_IPO_rgz_rgjl";
        String CLICK_IPO_SEARCH = "click_IPO_search";
        String CLICK_IPO_SGSP = "click_IPO_xgsp";
        String CLICK_IPO_TAB = "click_IPO_tab";
        String CLICK_IPO_TJXG_SHARE = "click_IPO_tjxg_share";
        String CLICK_IPO_TJXG_SHAREPOPUP_CANCEL = "click_IPO_tjxg_sharepopup_cancel";
        String CLICK_IPO_TJXG_SHAREPOPUP_FRIEND = "click_IPO_tjxg_sharepopup_friend";
        String CLICK_IPO_TJXG_SHAREPOPUP_MOMENTS = "click_IPO_tjxg_sharepopup_moments";
        String CLICK_IPO_UPGRADE = "click_IPOrg_upgrade";
        String CLICK_IPO_XGBG = "click_IPO_xgbg";
        String CLICK_IPO_XGRL = "click_IPO_xgrl";
        String CLICK_IPO_XGZX = "click_IPO_xgzx";
        String CLICK_IPO_XSJX = "click_IPO_xsjx";
        String CLICK_IPO_YSS_BUTTON = "click_IPO_yss_button";
        String CLICK_IPO_YZDX = "click_IPO_yzdx";
        String CLICK_RGNOTES_STATE = "click_rgnotes_state";
        /**
         * The four enter_ values close the list; they are the only ones here not starting with
         * click_.
         */
        String ENTER_IPO = "enter_IPO";
        String ENTER_IPOBG_BJRDETAIL = "enter_IPObg_bjrdetail";
        String ENTER_IPODETAILS = "enter_IPOdetails";
        String ENTER_IPORG = "enter_IPOrg";
    }


    /**
     * Unlike the groups above, none of these values starts with click_, enter_ or view_; they are
     * short labels, several with no underscore at all.
     */
    public interface SOURCE {

        String TOPIC = "topic";//专题
        String FIND_MARKET = "find_market";//发现_行情
        String FIND_STUDY = "find_study";//发现_财经学堂

        String FIND_MG = "find_mg";//发现_美股点击
        String FIND_SZ = "find_sz";//发现_沪深点击
        String FIND_GG = "find_gg";//发现_港股点击

        String FIND_HQTK = "find_hqtk";
        String FIND_MUST_READ = "find_mustread";//发现_必读
        String FIND_NEW_STOCK = "find_NewStock";//发现_新股
        String FIND_IMP_NEWS = "find_IMPnews";//发现_重要新闻

        String FIND_COMPANY = "find_company";
        String FIND_MASTER = "find_master";

        String FIND_COLUMN = "find_column";//发现_专栏
        String FIND_ARTICLE = "find_article";//发现_文章
        String FIND_OPTIONAL = "find_optional";//发现_我的自选股
        String FIND_ANNOUNCEMENT = "find_announcement";//发现_公告

        /**
         * The LOGIN_ names do not predict their values, which start with stock_, mine_, find_,
         * optional_ or tab_; LOGIN_MESSAGE's value shares the find_ prefix of the FIND_ entries,
         * so only the names, not a value prefix, mark this set.
         */
        String LOGIN_STOCK_REMIDER = "stock_tx";//登录触发-自选股提醒
        String LOGIN_STOCK_OPTION = "stock_add";//登录触发_个股加自选股
        String LOGIN_MINE_MESSAGE = "mine_message";//登录触发-我的站内信
        String LOGIN_MESSAGE = "find_message";//登录触发-发现-站内信
        String LOGIN_OPTION = "optional_list_add";//登录触发-自选股列表--加自选

        String LOGIN_OPTION_HOT = "optional_hot_add";//登录触发-行情-热门推荐个股--加自选
        String LOGIN_TRADE = "tab_trade";//登录触发-交易页专区登录
        String LOGIN_ME = "mine_login";//登录触发-我的模块登录入口

        String TEACHER_ARTICLE = "teacher_article";//来自于发现页点击，筛选为导师文章则记录此值
        String TEACHER_TK = "teacher_tk";//来自于发现页点击，筛选为导师天空则记录此值

        String PUSH_MESSAGE = "push_message";//消息(push);

        String STOCKPAGE_NEWS = "stockpage_news";//行情个股新闻入口

        /**
         * SOURCE_-prefixed names hold values without any source part, many of them a single word
         * such as market or ai; SOURCE_IPO_XGZX keeps upper-case IPO in its value.
         */
        String SOURCE_INDEXPAGE = "indexpage";//指数详情页个股列表
        String SOURCE_MARKET = "market";
        String SOURCE_STRICKHK = "strickhk";
        String SOURCE_CALENDER = "calender";
        String SOURCE_HOTSTOCK = "hotstock";
        String SOURCE_AI = "ai";//个股详情页--个股诊股入口
        String SOURCE_SIMK = "simk";
        String SOURCE_TX = "tx";
        String SOURCE_PUSHMESSAGE = "pushmessage";
        String SOURCE_FINDOPTIONAL = "findoptional";//发现页--自选股入口
        String SOURCE_SPONSOR_DETAIL = "sponsor_detail";

        String SOURCE_IPO_XGZX="IPO_xgzx"; //IPO新股资讯
        String SOURCE_SEARCH = "search"; //搜索
        String SOURCE_ARTICLE="article";//文章
        String SOURCE_ARTICLE_RELATED = "article_related";  //(展示详情页相关模块)
        String SOURCE_TOPIC_RELATED="topic_related"; //频道内-文章专题相关模块
        /**
         * SOURCE_TOPIC holds topic, the same text as TOPIC at the top of this group, so the two
         * constants are interchangeable and indistinguishable in any stored value.
         */
        String SOURCE_TOPIC = "topic";//(展示频道)
        String SOURCE_OPTIONAL = "optional";

        String SOURCE_OTHER = "other";//其它

        String COLUMN = "column";//专栏
    }

    //ETF
    public interface ETF {
        String CLICK_MARKET_ETF_GG = "click_market_etf_gg";
        String CLICK_MARKET_ETF_HOT = "click_market_etf_hot";
        String CLICK_MARKET_ETF_HY = "click_market_etf_hy";
        String CLICK_MARKET_ETF_COUNTRY = "click_market_etf_country";
        String CLICK_MARKET_ETF_ZC = "click_market_etf_zc";
        String CLICK_MARKET_ETF_STAR = "click_market_etf_star";
    }


    /**
     * IBFutures and IBSecurities mirror each other, swapping futures for securities inside
     * click_trading_hq_ values; only IBSecurities has the extra CLICK_TRADING_HQ_TOPTAB, whose
     * value names neither asset type.
     */
    public interface IBFutures {
        String CLICK_TRADING_HQ_FUTURES_ICON = "click_trading_hq_futures_icon";
        String CLICK_TRADING_HQ_FUTURES_CHANGE = "click_trading_hq_futures_change";
        String CLICK_TRADING_HQ_FUTURES_ZCCARD = "click_trading_hq_futures_zccard";
        String CLICK_TRADING_HQ_FUTURES_EYE = "click_trading_hq_futures_eye";
        String CLICK_TRADING_HQ_FUTURES_BOTTOMTAB = "click_trading_hq_futures_bottomtab";
        String CLICK_TRADING_HQ_FUTURES_BOTTOMTAB_POSITIONS_US = "click_trading_hq_futures_bottomtab_positions_us";
        String CLICK_TRADING_HQ_FUTURES_BOTTOMTAB_POSITIONS_HK = "click_trading_hq_futures_bottomtab_positions_hk";
        String CLICK_TRADING_HQ_FUTURES_BOTTOMTAB_ENTRUST_STATE = "click_trading_hq_futures_bottomtab_entrust_state";
    }

    public interface IBSecurities {
        String CLICK_TRADING_HQ_SECURITIES_ICON = "click_trading_hq_securities_icon";
        String CLICK_TRADING_HQ_SECURITIES_CHANGE = "click_trading_hq_securities_change";
        String CLICK_TRADING_HQ_SECURITIES_ZCCARD = "click_trading_hq_securities_zccard";
        String CLICK_TRADING_HQ_SECURITIES_EYE = "click_trading_hq_securities_eye";
        String CLICK_TRADING_HQ_TOPTAB = "click_trading_hq_toptab";
        String CLICK_TRADING_HQ_SECURITIES_BOTTOMTAB = "click_trading_hq_securities_bottomtab";
        String CLICK_TRADING_HQ_SECURITIES_BOTTOMTAB_POSITIONS_US = "click_trading_hq_securities_bottomtab_positions_us";
        String CLICK_TRADING_HQ_SECURITIES_BOTTOMTAB_POSITIONS_HK = "click_trading_hq_securities_bottomtab_positions_hk";
        String CLICK_TRADING_HQ_SECURITIES_BOTTOMTAB_ENTRUST_STATE = "click_trading_hq_securities_bottomtab_entrust_state";
    }

    /**
     * Every value except the first starts with click_trading_bz_, and a second family,
     * click_trading_bz_bzj_, repeats the icon, eye and bottom-tab entries of the first, so a
     * prefix match on click_trading_bz_ also catches every bzj value and Trade's bz values.
     */
    public interface Ayers {
        //securities
        String CLICK_SECURITIES_TAB = "click_securities_tab";

        String CLICK_TRADING_BZ_ICON = "click_trading_bz_icon";
        String CLICK_TRADING_BZ_SECURITIES_ZCCARD = "click_trading_bz_securities_zccard";
        String CLICK_TRADING_BZ_EYE = "click_trading_bz_eye";
        String CLICK_TRADING_BZ_ZZTZJ = "click_trading_bz_zztzj";
        String CLICK_TRADING_BZ_CASH_EYE = "click_trading_bz_cash_eye";
        String CLICK_TRADING_BZ_BOTTOMTAB = "click_trading_bz_bottomtab";
        String CLICK_TRADING_BZ_BOTTOMTAB_POSITIONS_US = "click_trading_bz_bottomtab_positions_us";
        String CLICK_TRADING_BZ_BOTTOMTAB_POSITIONS_HK = "click_trading_bz_bottomtab_positions_hk";
        String CLICK_TRADING_BZ_BOTTOMTAB_ENTRUST_STATE = "click_trading_bz_bottomtab_entrust_state";

        String CLICK_TRADING_BZ_BZJ_BOTTOMTAB = "click_trading_bz_bzj_bottomtab";
        String CLICK_TRADING_BZ_BZJ_BOTTOMTAB_ICON = "click_trading_bz_bzj_bottomtab_icon";
        String CLICK_TRADING_BZ_BZJ_BOTTOMTAB_POSITIONS_US = "click_trading_bz_bzj_bottomtab_positions_us";
        String CLICK_TRADING_BZ_BZJ_BOTTOMTAB_POSITIONS_HK = "click_trading_bz_bzj_bottomtab_positions_hk";
        String CLICK_TRADING_BZ_BJZ_BOTTOMTAB_ENTRUST_STATE = "click_trading_bz_bzj_bottomtab_entrust_state";

        String CLICK_TRADING_BZ_BZJ_ICON = "click_trading_bz_bzj_icon";
        String CLICK_TRADING_BZ_BZJ_EYE = "click_trading_bz_bzj_eye";
        String CLICK_TRADING_BZ_BZJ_MYACCOUNT_TAB = "click_trading_bz_bzj_myaccount_tab";
        String CLICK_TRADING_BZ_BZJ_MYACCOUNT_CHANGE = "click_trading_bz_bzj_myaccount_change";
        String CLICK_TRADING_BZ_BZJ_SHARE = "click_trading_bz_bzj_share";

        String CLICK_TRADING_BZ_BZJ_RISK = "click_trading_bz_bzj_risk";
        String CLICK_TRADING_BZ_BZJ_RISK_REFRESH = "click_trading_bz_bzj_risk_refresh";
        String CLICK_TRADING_BZ_BZJ_SHARE_SHAREBUTTON = "click_trading_bz_bzj_share_sharebutton";

        String CLICK_TRADING_BZ_UPGRADE = "click_trading_bz_upgrade";
    }

    /**
     * These values have no page stem, so a suffix match on _icon would catch click_all_icon and
     * the trading icon values as well as CLICK_ICON; matching must be on the exact string.
     */
    public interface Main {
        String CLICK_ICON = "click_icon";
        String CLICK_POPUP = "click_popup";
        String BOTTOM_TAB = "click_bottom_tab";
        String CLICK_ADVPIC = "click_advpic";
        String CLICK_ADVPIC_PASS = "click_advpic_pass";
    }

    /**
     * Every value starts with enter_cardmanage or click_cardmanage_, all in lower case.
     */
    public interface CardManager {
        String ENTER_CARDMANAGE = "enter_cardmanage";//用户进入卡片管理
        String CLICK_CARDMANAGE_ZSKFPOPUP_TAB = "click_cardmanage_zskfpopup_tab";//卡片管理popup页面的弹窗按钮
        String CLICK_CARDMANAGE_EDITOR = "click_cardmanage_editor";//卡片管理编辑按钮
        String CLICK_CARDMANAGE_PLUS = "click_cardmanage_plus";//卡片管理添加卡按钮
        String CLICK_CARDMANAGE_EYE = "click_cardmanage_eye";//卡片管理可见按钮
        String CLICK_CARDMANAGE_TJYHK = "click_cardmanage_tjyhk";//卡片管理添加银行卡按钮
        String CLICK_CARDMANAGE_WZL = "click_cardmanage_wzl";//卡片管理文字链
    }

    /**
     * Popup is capitalised inside two values, and LEAVE_ADDCARD is the only leave_ value in the
     * file.
     */
    public interface AddCard {
        String ENTER_ADDCARD = "enter_addcard";//进入添加卡页面
        String CLICK_ADDCARD_POPUP_BANK = "click_addcard_Popup_bank";//添加卡页面弹窗选择银行按钮
        String CLICK_ADDCARD_PZTK = "click_addcard_pztk";
        String CLICK_ADDCARD_INPUT_CARDNUMBER = "click_addcard_input_cardnumber";//用户填写卡号的文本框
        String CLICK_ADDCARD_POPUP_NEXT = "click_addcard_Popup_next";//添加卡页面弹窗下一步按钮
        String CLICK_ADDCARD_ADD = "click_addcard_add";//添加卡按钮
        String LEAVE_ADDCARD = "leave_addcard";//用户离开
    }

    /**
     * The numbered comments run from 1 to 17, but the stage numbers in the values do not follow
     * them: ENTER_EXTRACT2 is comment 1, the extract1 entries are 3 to 6, and extract4 appears
     * only at 17, so a value's stage number says nothing about its comment number.
     */
    public interface WithDraw {
        String ENTER_EXTRACT2 = "enter_extract2";//1.点击提现按钮
        String ENTER_EXTRACT3 = "enter_extract3";//2.点击提现二阶段的 继续提现按钮
        String CLICK_EXTRACT1_GLYHK = "click_extract1_glyhk";//3.管理银行卡（绑定卡的页面）
        String CLICK_EXTRACT1_DETAIL = "click_extract1_detail";//4.点击详情
        String CLICK_EXTRACT1_TQGY = "click_extract1_tqgy";//5. 点击提现规则
        String CLICK_EXTRACT1_TQMY= "click_extract1_tqmy";//6. 点击常见问题
        String CLICK_EXTRACT2_TQ= "click_extract2_tq";//7.提现一阶段的 提现按钮
        String CLICK_EXTRACT2_QBTQ= "click_extract2_qbtq";//8.提现一阶段的 全部提取按钮
        String CLICK_EXTRACT2_TJYHK= "click_extract2_tjyhk";//9.提现一阶段的 添加银行卡按钮
        String CLICK_EXTRACT2_CURRENCY= "click_extract2_currency";//10.提现一阶段的 币种切换按钮
        String CLICK_EXTRACT2_XZYHK= "click_extract2_xzyhk";//11.提现一阶段的 选择银行卡按钮
        String CLICK_EXTRACT2_XZYHKPOPUP_GLYHK = "click_extract2_xzyhkpopup_glyhk";//12.提现一阶段选择银行卡弹窗 管理银行卡
        String CLICK_EXTRACT2_XZYHKPOPUP_TJYHK = "click_extract2_xzyhkpopup_tjyhk";//13.提现一阶段选择银行卡弹窗 添加银行卡
        String CLICK_EXTRACT2_DIALOG_CONTINUE = "click_extract2_dialog_continue";//14.温馨提示弹窗 继续
        String CLICK_EXTRACT2_DIALOG_CANCEL = "click_extract2_dialog_cancle";//15.温馨提示弹窗 取消
        String CLICK_EXTRACT3_DETERMINE = "click_extract3_determine";//16.提现的第三阶段的确定按钮
        String CLICK_EXTRACT4_FINISH= "click_extract4_finish";//17.完成提现
    }
}

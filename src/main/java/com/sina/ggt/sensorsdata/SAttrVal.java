/*
 * Collects the string values that analytics event properties take, grouped into nested interfaces
 * by screen or feature, so a caller picks a constant such as MAIN.TAB_TRADE instead of writing a
 * literal. Every member is implicitly public, static and final, including HSGTTABS, which has no
 * modifier. Several groups also hold a List or array of their own values in a fixed order, so a
 * tab position can be turned into a value by index. The same string often appears under more than
 * one name or group, so a value alone does not show which constant produced it.
 */
package com.sina.ggt.sensorsdata;

import java.util.Arrays;
import java.util.List;

public interface SAttrVal {
    //其他渠道
    public interface OPEN_ACC_SRC {
        String TAB_TRADE = "tab_trade";
        String STOCK_ACCOUNT = "stock_account";
        String MKT_YS = "market_ys";
        String STK_YS = "stock_ys";
        String AD = "ad_wzlx";
        String IPO = "ipo";
    }

    //newShares
    public interface IPO {
        String IPO_VIDEO = "IPO_video";
        String IPO_DETAILS = "IPOdetails";
        String  FIRSTS = "firsts";
        String SECONDS = "seconds";
        String IPO_TEACH_VIDEO = "IPO_teachvideo";
        String JKFX = "jkfx";
        String RITJ = "rztj";
        String PSJG = "psjg";
        String FXZL = "fxzl";
        String MARKET = "market";
        String RESULT = "result";


    }
    //newShares
    public interface IPO_TRADE {
      String ALL = "all";
      String YZQ = "yzq";
      String WZQ = "wzq";
      String CLZ = "clz";
      String YRG = "sqz";
      String FINANCE = "finance";
      String CASH = "cash";
      String ONE_HAND = "ahand";


    }

    //满屏马 交易下单
    public interface ORDER {
        String ALL = "all";
        String BUY = "buy";
        String SELL = "sell";
        String SECURITIES = "securities";
        String FUTURES = "futures";
        String TJ_ORDER = "tjorder";//条件委托单
        String L_ORDER = "lorder";//限价单
        String M_ORDER = "morder";//市价单
        String KC = "kc";//科创板、创业板
        String C_ORDER = "corder";//港股通下单
        String HKM_ORDER = "hkmorder"; //美股下单（期权开户页点击下单）
        String USL_ORDER = "uslorder"; //美股现价单
        String USM_ORDER = "usmorder"; //美股市价单
        String XJL_ORDER = "xjlorder"; //现价单
        String XJM_ORDER = "xjmorder"; //市价委托单
        String ZQL_RODER = "zqlorder"; //追涨杀跌限价单
        String PC = "pc";
        String ALLOW = "allow";
        String NOALLOW = "noallow";
        String HALF = "half";
        String QUARTER = "quarter";


    }

    //交易
    public interface TRADE {
        String SECURITIES = "securities";
        String SECURITY = "security";
        String MY_ACCOUNT = "myaccount";
        /**
         * DEPOSIT and DEPOSIT_ACC below have the same value, so events set from either one cannot
         * be told apart.
         */
        String DEPOSIT = "deposit";
        String ACCOUNT_INFO = "accountinfo";
        String  CASH_ACC = "cash";
        String DEPOSIT_ACC = "deposit";
        String SYE = "sye";
        String SYL = "syl";
        String YKJE = "ykje";
        String YKBL = "ykbl";
        String ZJHZ = "zjhz";
        /**
         * TODAY_ALL and ALL further down both send all, the same value ORDER.ALL and FIND.ALL use.
         */
        String TODAY_ALL = "all";
        String TODAY_YCJ = "ycj";
        String TODAY_YCD = "ycd";
        String TODAY_DCJ = "dcj";
        String HKCARD = "hkcard";
        String USCARD = "uscard";
        String ZCARD = "zcard";
        String BANKCARD = "bankcard";
        String WITHDRAW = "withdraw";
        String EXCHANGE = "exchange";
        /**
         * Upper-case IPO, shared with MAIN.TAB_IPO and SEARCH.IPO. Equals-based checks do not
         * match it against lower-case forms such as ipo in OPEN_ACC_SRC.
         */
        String IPO = "IPO";
        String DETAIL = "detail";
        String IPO_HISTORY = "IPOhistory";
        String ALREADY = "already";
        String NEVER = "never";
        String ENTRUST = "entrust";
        String ALL = "all";
        String BUY = "buy";
        String CANCEL = "cancel";
        String SELL = "sell";
        String POSITIONS = "positions";
        String SEARCH = "search";
        String SHARE = "share";
        String STOCK_PAGE = "stockpage";
        String AYERS = "ayers";
        String IB = "ib";
        String US_SECURITIES = "ussecurities";
        String HK_SECURITIES = "hksecurities";
        String AL_FUNCTION = "alfunction";
        String HBDH = "hbdh";
        String TRADING = "trading";
        String HK = "hk";
        String US = "us";
        String CCXQ = "ccxq";
        String TOTAL = "gross";

    }

    public interface FIND {
        String TAB_ANNOUNCEMENT = "announcement";
        /**
         * The mixed case of IMPnews is part of the value and has to be matched exactly.
         */
        String TAB_IMP_NEWS = "IMPnews";
        String TAB_NEW_STOCK = "NewStock";
        String TAB_COLUMN = "column";
        String TAB_MARKET = "market";
        String TAB_OPT = "optional";
        String TAB_COMPANY = "company";
        String TAB_MUST_READ = "mustread";
        String TAB_STUDY = "study";
        String TAB_HK = "hk";
        String TAB_US = "us";
        String TAB_REC = "recommend";
        String TAB_SZ = "sz";
        String TAB_724 = "724";
        /**
         * ANNOUNCEMENT, IMP_NEWS, MARKET and HK repeat the values of TAB_ANNOUNCEMENT,
         * TAB_IMP_NEWS, TAB_MARKET and TAB_HK, so tab and non-tab uses report the same string.
         */
        String ANNOUNCEMENT = "announcement";
        String IMP_NEWS = "IMPnews";
        String REPORT = "report";
        String MARKET = "market";
        String HK = "hk";
        String ALL = "all";
        String CHANGE = "change";

    }

    public interface OPTIONAL {
        String TAB_ALL = "all";
        String TAB_HK = "hk";
        String TAB_HS = "shsz";
        String TAB_US = "us";
        String TAB_FU = "fu";
        String RECOMMEND = "recommend";
        String CLOSE = "close";
        String DETAIL = "detail";
        String TOPIC = "topic";
        String ARTICLE = "article";
        String STOCKPAGE = "stockpage";
        String SEARCH = "search";
        /**
         * The array order maps a tab index to a value: index 0 gives all, 1 hk, 2 shsz, 3 us and 4
         * fu.
         */
        String[] TABS = {TAB_ALL, TAB_HK, TAB_HS, TAB_US, TAB_FU};
        //编辑自选股
        String ADD_LOG = "log";
        String ADD_NOT_LOG = "notlog";
        //banner样式
        String BANNER_NAME = "banner_name";
        /**
         * These repeat DETAIL and CLOSE above, so a banner click and an ordinary detail or close
         * click report the same value.
         */
        String BANNER_BTN_DETAIL = "detail";
        String BANNER_BTN_CLOSE = "close";

    }

    //底部bar
    public interface MAIN {
        String TAB_QUOTATION = "market";
        String TAB_OPTIONAL = "optional";
        String TAB_IPO = "IPO";
        String TAB_DISCOVERY = "find";
        String TAB_TRADE = "trade";
        String TAB_ME = "mine";

    }

    //行情
    public interface QUOTATION {
        String TAB_HK = "hk";
        String TAB_US = "us";
        String TAB_ETF = "etf";
        String TAB_GZ = "gz";
        String TAB_HS = "shsz";
        String TAB_FU = "fu";
        String TAB_HSGT = "hsgt";

        /**
         * A fixed-size list from Arrays.asList: set works, but add or remove throws
         * UnsupportedOperationException. Its order is hk, us, fu, shsz, etf, hsgt, which differs
         * from the declaration order, and TAB_GZ is left out, so a tab index has to be read
         * against this list.
         */
        List<String> MAIN_TABS = Arrays.asList(TAB_HK, TAB_US, TAB_FU, TAB_HS,
                TAB_ETF, TAB_HSGT);
    }

    // 搜索
    public interface SEARCH {
        String ALL = "all";
        String CONTRACT = "contract";
        String PLATE = "plate";
        String NEWS = "news";  //资讯
        String SIMK = "simK";  //合约
        String MINE = "mine"; //自选
        String HKMARKET = "hkmarket"; //港股行情搜索
        String USMARKET = "usmarket"; //美股行情搜索
        String FIND = "find"; //发现
        String IPO = "IPO";
        String AI = "ai";
        String MARKET = "market";
        String OPTINAL = "optional";
        String STOCKPAGE = "stockpage";

        /**
         * Only four of the search values form the tab list: index 0 gives all and index 3 gives
         * news.
         */
        List<String> TABS = Arrays.asList(ALL, CONTRACT, PLATE, NEWS);
    }

    interface HSGTTABS {
        String NBZD = "sn";
        String SDCJ = "10";
        /**
         * DEALTABS puts SDCJ first and NBZD second, the reverse of the declaration order. SDCJ's
         * value is the string 10, not a number.
         */
        List<String> DEALTABS = Arrays.asList(SDCJ, NBZD);
        String HGT = "hgt";
        String SGT = "sgt";
        String GGTH = "ggth";
        String GGTS = "ggts";
        /**
         * The tab order follows the declaration order: hgt, sgt, ggth, then ggts.
         */
        List<String> TABS = Arrays.asList(HGT, SGT, GGTH, GGTS);

        String ZHANGFU = "zhangfu";
        String DIEFU = "diefu";
        String HUANSHOU = "huanshou";
        String LIANGBI = "liangbi";
        String SHIZHI = "shizhi";
        String CHENGJIAOLIANG = "chengjiaoliang";
        String ZHANGSU = "zhangsu";
        String ZHENFU = "zhenfu";
        /**
         * HOT_TABS puts ZHANGSU and ZHENFU before LIANGBI and leaves out SHIZHI and
         * CHENGJIAOLIANG. Those two appear only in US_TABS, which keeps just the first two hot
         * entries.
         */
        List<String> HOT_TABS = Arrays.asList(ZHANGFU, DIEFU, HUANSHOU, ZHANGSU, ZHENFU, LIANGBI);
        List<String> US_TABS = Arrays.asList(ZHANGFU, DIEFU, CHENGJIAOLIANG, SHIZHI);

    }

    public interface LIVE {
        /**
         * The field shares its name with the interface, so outside code refers to it as LIVE.LIVE.
         * USER_LOGIN.LIVE has the same value.
         */
        String LIVE = "live";
        String RADIO = "radio";
        String VIDEO = "video";
        String ARTICLE = "article";
        String ARTICLE_ARTICLE = "article_article";
        String ARTICLE_TK = "article_tk";
    }

    //用户名
    public interface USER_NAME {
        String LOGGED = "logged_in";
        String UNLOG = "unlogged_in";
        String ACC_OPEND = "account_opened";

    }

    public interface USER_LOGIN {
        /**
         * 用户认证页面
         **/
        String TRADING_MESSAGE = "trading_message";

        /**
         * 交易页面
         **/
        String TRADING_BZ_OPEN = "trading_bz_open";
        String TRADING_HQ_OPEN = "trading_hq_open";

        /**
         * ipo新股打新登录点击
         **/
        String IPO_FIRSTS_IPODETAIL_RGBUTTON = "IPO_firsts_IPOdetails_rgbutton";
        String IPO_FIRSTS_RGBUTTON = "IPO_firsts_rgbutton";
        String IPO_FIRSTS_RGNOTE = "IPO_firsts_rgnote";
        String IPO_SECONDSIPODETAIL_RGBUTTON = "IPO_seconds_IPOdetails_rgbutton";
        String IPO_SECONDS_RGBUTTON = "IPO_seconds_rgbutton";
        String IPO_SECONDS_RGNOTE = "IPO_seconds_rgnote";

        /**
         * ipo预约登录点击
         **/
        String IPO_FIRST_IPOYZ_YYBUTTON = "IPO_firsts_IPOyz_yybutton";
        String IPO_SECONDS_IPOYZ_YYBUTTON = "IPO_seconds_IPOyz_yybutton";
        String IPO_FIRST_IPOYZ_LOGIN = "IPO_firsts_IPOyz_login";
        String IPO_SECONDS_IPOYZ_LOGIN = "IPO_seconds_IPOyz_login";

        /**
         * ipo预约点击
         **/
        String IPO_FIRST_IPOYZ_YYNOTE = "IPO_firsts_IPOyz_yynote";
        String IPO_FIRST_IPOYZ_YRGNOTE = "IPO_firsts_IPOyz_rgnote";
        String IPO_SECONDS_IPOYZ_YYNOTE = "IPO_seconds_IPOyz_yynote";
        String IPO_SECONDS_IPOYZ_YRGNOTE = "IPO_seconds_IPOyz_rgnote";


        /**
         * 满屏马更新登录手机号登录
         **/
        String AUTHENTICATION = "authentication";

        /**
         * 满屏马我的页面&资讯页面点击登录
         **/
        String MINE_PROFILE = "mine_profile";
        String ME_LOGIN = "me_login";
        String XG = "xuanguqi";
        String OPTIONAL_ADD = "optional_add";
        String OPTIONAL_EDIT = "optional_edit";
        String STOCK_ADD = "stock_add";
        String STOCK_TX = "stock_tx";
        String MESSAGE = "message";
        String FIND_OPEN = "find_open";
        String FIND_LIVEROOM_SEARCH = "find_liveroom_search";
        String FIND_LIVEROOM_COMMENT = "find_liveroom_comment";
        String STOCK_OPEN = "stock_open";

        String TAB_TRADE = "tab_trade";
        String YIZUDAXIN = "yizudaxin";
        String OPTIONA_LIST_ADD = "optiona_list_add";
        String OPTIONA_HOT_ADD = "optiona_hot_add";
        String MINE_STOCK_TX = "mine_stock_tx";

        String LIVE = "live";
        /**
         * Groups these three source values in one fixed-size list, so a caller can test a source
         * with contains.
         */
        List<String> SRC_ADD_OPT = Arrays.asList(OPTIONA_HOT_ADD, OPTIONA_LIST_ADD, STOCK_ADD);

    }

    public interface QUOTE {
        String QUOTE = "quote";
        /**
         * Upper-case MARKET, unlike every other market value in this file, so a case-sensitive
         * comparison treats it as different.
         */
        String MARKET = "MARKET";
    }
    public interface OPTION_TITLES{
        String ALL = "all";
        String HK = "hk";
        String SHSZ = "shsz";
        String US = "us";
        String FU = "fu";
        /**
         * Same values and order as OPTIONAL.TABS, but as a List instead of an array, so indexOf
         * maps a value back to its tab position.
         */
        List<String> TITLES = Arrays.asList(ALL,HK,SHSZ,US,FU);
    }

}

/*
 * Holds the string constants used to label analytics events: event names, page titles, one source
 * tag, the keys of event properties, and the values written into those properties when an element
 * is tapped. Every constant inside the nested interfaces is implicitly public, static and final,
 * so each one is a compile-time constant that the compiler copies into each class that reads it;
 * changing a literal means rebuilding those callers too. Many constants, in the same group or in
 * different groups, carry the same literal, so the receiving side sees identical text for them and
 * cannot tell them apart by value alone.
 */
package com.sina.ggt.sensorsdata;

//神策统计常量
public class SensorsDataConstant {

    //神策事件名称常量
    public interface EventName {
        //页面浏览
        String EVENT_NAME_VIEW_SCREEN = "$AppViewScreen";

        //控件点击
        String EVENT_NAME_CLICK = "NativeAppClick";
    }

    //神策页面标题常量
    public interface ScreenTitle {
        //首页
        String HOME_PAGE = "首页";
        //首页广告
        String HOME_AD = "首页广告";
        //首页弹屏广告
        String HOME_DIALOG_AD = "首页弹屏广告";
        //启动页广告
        String SPLASH_AD = "启动页广告";
        //精选列表页
        String CHOICE = "精选列表页";
        //自选列表页
        String OPTIONAL_LIST = "自选列表页";
        //自选列表页
        String OPTIONAL = "自选列表页";
        //行情列表页
        String QUOTE_LIST = "行情列表页";
        //行情列表页
        String QUOTE = "行情列表页";
        //登录页面
        String LOGIN = "登录页面";
        //选股
        String MAIN_XG = "选股";
        //个股详情页面
        String INDIVIDUAL_DETAIL = "个股详情页";
        //个股(港股)
        String INDIVIDUAL_DETAIL_GG = "个股详情页(港股)";
        //个股(A股)
        String INDIVIDUAL_DETAIL_AG = "个股详情页(A股)";
        //直播室
        String LIVE_ROOM = "直播室";
        //实名认证及风险评测
        String RECOGNISE_RIKS = "实名认证及风险评测";
        //多空选股页面
        String PAGE_DKXG = "多空选股页面";
        //IB交易
        String PAGE_TRADE_IB = "IB交易";
        //ib开户
        String TRADE_OPEN_AN_ACCOUNT = "交易-开户";
        //ib买入
        String PAGE_TRADE_IB_BUY = "IB交易-买入";
        //ib卖出
        String PAGE_TRADE_IB_SELL = "IB交易-卖出";
        //ib历史委托
        String PAGE_TRADE_IB_HISTORY = "IB交易-历史委托";
        //ib资金明细
        String PAGE_TRADE_IB_DETAIL = "IB交易-资金明细";
        //ib交易
        String TRADE_TRADE = "交易-交易";
        //ib存入资金
        String PAGE_TRADE_IB_CASH_IN = "IB交易-存入资金";
        //交易
        String PAGE_TRADE = "交易";
        //多空选股tab
        String TAB_DK = "选股-多空选股页";

        //量化选股tab
        String TAB_LHWY = "选股-量化选股";
        //热度选股tab
        String TAB_HOT_SELECT_STOCK = "选股-热度选股";
        //tab点击
        String PAGE_MAIN_TAB_CLICK = "TAB点击";

        //行情tab
        String MAIN_HQ = "行情";
        //交易tab
        String MAIN_TRADE = "交易";
        //首页tab
        String MAIN_SY = "首页";
        //我的tab
        String MAIN_ME = "我的";
        //自选tab
        String MAIN_ZX = "自选";

        //热股淘金页面tab
        String PAGE_RGTJ = "热股淘金页面";
        //量化选股tab
        String PAGE_LHXG = "量化选股";
        //选股
        String PAGE_XG = "选股";
        //我的
        String PAGE_ME = "我的";
        //自选设置页面
        String OPTIONAL_SETTINGS = "自选设置页";

        //神策天眼查股主页tab
        String PAGE_GOD_EYE = "天眼查股主页";

        //证券要闻列表页
        String SECURITIES_NEWS_LIST = "证券要闻列表页";

        //自选要闻列表页
        String OPTIONAL_NEWS_LIST = "自选要闻列表页";

        //自选要闻详情页h5
        String OPTIONAL_NEWS = "自选要闻详情页h5";

        //证券要闻详情页h5
        String SECURITIES_NEWS = "证券要闻详情页h5";

        //独家解盘详情页h5
        String DJJP_REPORT = "独家解盘h5";

        //新闻智选详情页h5
        String SMART_NEWS = "新闻智选详情页h5";

        //个股详情页投研内参列表
        String RESEARCH_REPORT_LIST = "投资内参列表页";

        //个股详情页投研内参详情页
        String RESEARCH_REPORT = "投资内参详情页";

        //直播列表页
        String LIVE_LIST = "直播列表页";
        //文字直播
        String TEXT_LIVE = "文字直播";
        //视频直播
        String VEDIO_LIVE = "视频直播";
        //录播
        String RECORD_VEDIO = "录播";
        //往期直播
        String PRE_LIVE = "往期直播";

        //绑定手机
        String BINDING_PHONE = "绑定手机页";

        //诊股,大数据诊股主页
        String PAGE_EXAMINE_STOCK = "大数据诊股主页";
        //诊股,大数据诊股结果页
        String PAGE_EXAMINE_STOCK_RESULT = "大数据诊股结果页";
        //诊股搜索页面
        String EXAMINE_SEARCH = "诊股搜索页";
        //诊股搜索页面
        String PAGE_EXAMINE_SEARCH = "诊股搜索页";
        //概念成分股票列表页
        String CONCEPT_LIST = "概念成分股票列表页";

        //一键复制微信号->复制微信
        String COPY_WECHAT = "复制微信";
        //每日优股
        String DAYOPSTOCK = "每日优股";

        //领金股
        String GOLD_STOCK = "领金股";

        //个人设置
        String PAGE_SETTING = "设置页";

        //意见反馈
        String FEED_BACK = "意见反馈";

        //指数tab详情
        String INDEX_DETAIL = "指数详情页";

        //股票搜索页
        String SEARCH_STOCK = "股票搜索页";

        //我的老师
        String MY_TEACHERS = "我的老师";

        //节目
        String PROGRAMME = "节目";

        //信息推送
        String MESSAGE_PUSH = "信息推送";

        //行情新手引导
        String GUIDE_Quotation = "行情新手引导";

        //个股H5详情
        //行情TAB-港股行情-公告详情h5
        String PAGE_H5_QUOTE_GMG_REPORT_DETAIL = "个股TAB-公告详情h5(港美股)";
        //行情TAB-港股行情-新闻详情h5
        String PAGE_H5_QUOTE_GMG_NEWS_DETAIL = "个股TAB-新闻详情h5(港美股)";
        //行情TAB-港股行情-简况详情h5
        String PAGE_H5_QUOTE_GMG_INTRO_DETAIL = "个股TAB-简况详情h5(港美股)";
        //行情TAB-港股行情-财务详情h5
        String PAGE_H5_QUOTE_GMG_FINANCE_DETAIL = "个股TAB-财务详情h5(港美股)";

        //行情TAB-A股行情-公告详情h5
        String PAGE_H5_QUOTE_REPORT_DETAIL = "个股TAB-公告详情h5(A股)";
        //行情TAB-A股行情-新闻详情h5
        String PAGE_H5_QUOTE_NEWS_DETAIL = "个股TAB-新闻详情h5(A股)";

        //行情TAB-A股行情-季度详情h5
        String PAGE_H5_QUOTE_FINANCE_COURSE_DETAIL = "个股TAB-财务季度详情h5(A股)";

        //行情TAB-A股行情-财务详情h5
        String PAGE_H5_QUOTE_FINANCE_DETAIL = "个股TAB-财务详情h5(A股)";

        //关于我们
        String PAGE_H5_ABOUT_US = "关于我们h5";

        //头条tab-热点新闻详情页
        String PAGE_H5_HEADLINE_NEWS_DETAIL = "头条新闻详情h5";

        //头条tab-推荐文章详情页
        String PAGE_H5_RECOMMEND_ARTICLE_DETAIL = "头条tab-推荐文章详情页";

        //头条tab-影响港股、美股详情页
        String PAGE_H5_US_HK_ARTICLE_DETAIL = "头条tab-港美股文章详情页";

        //头条tab-视频详情页
        String PAGE_H5_VIDEO_DETAIL = "头条tab-视频详情页";

        //美股指数详情页
        String PAGE_INDEX_DETAIL_US = "指数详情(美股股)";

        //港股指数详情页
        String PAGE_INDEX_DETAIL_HK = "指数详情(港股)";

        //用户服务协议
        String PAGE_H5_USER_AGREEMENT = "用户服务协议h5";

        //老师发布页直播间
        String PAGE_H5_TEACHER_LIVE_ROOM = "老师发布页-直播室";

        //消息中心
        String MESSAGE_CENTER = "消息中心";

        //设置预警页
        String PAGE_WARNING = "设置预警页";

        //行情链接,相似K线
        String PAGE_SIM_K = "相似K线";
    }


    /**
     * Values that say where an event came from. Its single entry has the same literal as
     * ScreenTitle.PAGE_TRADE and ScreenTitle.MAIN_TRADE, so the same text can appear both as a
     * page title and as a source.
     */
    public interface Source {
        //来源:交易
        String TRADE = "交易";
    }


    /**
     * Key "title" under which a page title is written. It sits on the outer class, not in an
     * interface. Its literal differs from ElementParamKey.TITLE, which is "newsTitle", so the two
     * keys produce separate properties.
     */
    public static String KEY_PAGE_TITLE = "title";

    /**
     * 埋点写入的参数
     */
    public interface ElementParamKey {
        /**
         * Property keys in this group mix camelCase ("selectPoint", "newsTitle") and snake_case
         * ("user_state", "stock_name"). Match them by exact literal on the receiving side, not by
         * a naming pattern.
         */
        String DIRECTION = "direction";

        /**
         * Key "count". Only the key lives here; the value and its type are chosen by the caller.
         */
        String COUNT = "count";

        /**
         * The Java name SELECT maps to the literal "selectPoint". Search by the literal, not by
         * the constant name, when tracing this property in collected data.
         */
        String SELECT = "selectPoint";

        /**
         * NEWS_TITLE and TITLE below both hold "newsTitle", so a value written through either name
         * lands under the same property key.
         */
        String NEWS_TITLE = "newsTitle";

        //神策标题
        String TITLE = "newsTitle";

        //用户状态
        String USER_STATE = "user_state";

        //条目标题
        String MESSAGE_TITLE = "message_title";

        //通知标题
        String NOTIFICATION_TITLE = "notification_title";

        //代码
        String CODE = "code";

        //股票名称
        String NAME = "name";

        //市场
        String MARKET = "market";

        //符号
        String SYMBOL = "symbol";

        /**
         * AGREE maps to the literal "toTouGu", which does not follow the constant's name. Renaming
         * the constant leaves the reported key unchanged.
         */
        String AGREE = "toTouGu";

        //账户号
        String ACCOUNT = "account";

        //点击跳过
        String JUMP = "jump";

        //股票状态
        String STATUS = "status";

        //类型
        String TYPE = "type";

        //位置
        String POSITION = "position";

        /**
         * Key "dependence". No comment in the code gives its meaning, so check callers before
         * reusing it.
         */
        String DEPENDENCE = "dependence";

        //来源
        String SOURCE = "source";

        //文案内容
        String TEXT = "text";

        //价格
        String PRICE = "price";

        /**
         * STOCK_NAME ("stock_name") and NAME ("name"), whose comment also says stock name, are two
         * distinct keys. Reporting through one does not fill the other.
         */
        String STOCK_NAME = "stock_name";
    }

    /**
     * 按照规则填写带来的值
     */
    public interface ElementContent {

        /**
         * Tab labels for a pager. Three literals end in "TAB" directly after the text, but the ETF
         * one uses an underscore, "ETF_TAB". Any code that strips a "TAB" suffix would leave a
         * trailing underscore for that entry.
         */
        String ELEMENT_CHOICE_MAIN_VIEWPAGER_JX_GG = "港股TAB";
        /**
         * "美股TAB" is also the value of ELEMENT_OPTIONAL_MAIN_VIEWPAGER_MG. Events from the two
         * pagers share this text.
         */
        String ELEMENT_CHOICE_MAIN_VIEWPAGER_JX_MG = "美股TAB";
        String ELEMENT_CHOICE_MAIN_VIEWPAGER_JX_ZGG = "中概股TAB";
        String ELEMENT_CHOICE_MAIN_VIEWPAGER_JX_ETF = "ETF_TAB";
        //首页最上面tab跳转点击
        String ELEMENT_CHOICE_RYGP_CLICK = "热议股票";
        /**
         * Entries from here to the end of this block label the home page's top entry points. Each
         * literal is the element's text, without a page prefix.
         */
        String ELEMENT_CHOICE_ZTTP_CLICK = "专题图片";
        /**
         * "A股" and, on the next line, "美股" carry only a market name. "美股" also equals
         * ELEMENT_HOME_MAIN_VIEWPAGER_MG, so these values alone don't show which control was
         * tapped.
         */
        String ELEMENT_CHOICE_MRYG_MAIN_CN_CLICK = "A股";
        String ELEMENT_CHOICE_MRYG_MAIN_US_CLICK = "美股";
        /**
         * "AI诊股" is the same literal as ELEMENT_CLICK_AI_EX.
         */
        String ELEMENT_CHOICE_MAIN_AIZG_CLICK = "AI诊股";
        String ELEMENT_CHOICE_MAIN_DPYT_CLICK = "大盘云图";
        /**
         * "每日优股" equals ScreenTitle.DAYOPSTOCK, so the same text is used both as an element value
         * and as a page title.
         */
        String ELEMENT_CHOICE_MAIN_MRYG_CLICK = "每日优股";
        /**
         * "投资学院" equals ELEMENT_HOME_ICON_TZXY.
         */
        String ELEMENT_CHOICE_MAIN_TZXY_CLICK = "投资学院";

        //首页tab
        String ELEMENT_HOME_MAIN_VIEWPAGER_ZX = "自选";
        /**
         * Home pager tab values carry no "TAB" suffix, unlike the quotation pager values below.
         * "自选" above also equals ScreenTitle.MAIN_ZX and ELEMENT_CLICK_TAB_ZX.
         */
        String ELEMENT_HOME_MAIN_VIEWPAGER_DJ = "独家";
        String ELEMENT_HOME_MAIN_VIEWPAGER_FX = "发现";
        /**
         * "港股" and "美股" here are bare market names. They differ from the "港股TAB" / "美股TAB" forms
         * used by the other pagers.
         */
        String ELEMENT_HOME_MAIN_VIEWPAGER_GG = "港股";
        String ELEMENT_HOME_MAIN_VIEWPAGER_MG = "美股";
        /**
         * The middle character is the symbol ✖, not the letter x. Any filter on the receiving side
         * must use that exact character.
         */
        String ELEMENT_HOME_MAIN_VIEWPAGER_QES = "7✖24";

        /**
         * Top-level tabs of the quotation screen. They use the "TAB" suffix form.
         */
        String ELEMENT_QUOTATION_MAIN_VIEWPAGER_HQ = "行情TAB";
        String ELEMENT_QUOTATION_MAIN_VIEWPAGER_JX = "精选TAB";


        /**
         * Indicator expand/collapse values. The next two entries are the bare words "展开"/"收起",
         * while DETAIL_PACK and DETAIL_EXPAND prefix them with "指标", so the two pairs report
         * different text.
         */
        String ELEMENT_STOCK_DETAIL_STATUS = "指标状态";
        String ELEMENT_STOCK_STATUS_EXPAND = "展开";
        String ELEMENT_STOCK_STATUS_PACK = "收起";
        String ELEMENT_STOCK_DETAIL_PACK = "指标收起";
        String ELEMENT_STOCK_DETAIL_EXPAND = "指标展开";
        /**
         * Market sub-tabs of the quotation tab. Each literal ends in "行情TAB", one per market or
         * board.
         */
        String ELEMENT_QUOTATION_MAIN_VIEWPAGER_HQ_HS = "沪深行情TAB";

        String ELEMENT_QUOTATION_MAIN_VIEWPAGER_HQ_GG = "港股行情TAB";

        String ELEMENT_QUOTATION_MAIN_VIEWPAGER_HQ_MG = "美股行情TAB";

        String ELEMENT_QUOTATION_MAIN_VIEWPAGER_HQ_QZ = "期指行情TAB";

        String ELEMENT_QUOTATION_MAIN_VIEWPAGER_HQ_QH = "期货行情TAB";

        /**
         * Last of the market sub-tabs. Any new market tab would follow the same "…行情TAB" pattern
         * to stay consistent.
         */
        String ELEMENT_QUOTATION_MAIN_VIEWPAGER_HQ_BK = "板块行情TAB";

        //点击复制微信号->前往微信，领取金股
        String COPY_WECHAT_GO_WECHAT = "前往微信，领取金股";
        //点击复制微信号->在线咨询
        String COPY_WECHAT_CONSULT_ONLINE = "在线咨询";
        //点击复制微信号->"领金股"栏黑色小圆圈”i“
        String COPY_WECHAT_GOLD_STOCK = "领金股";
        //点击复制微信号->"热股淘金"栏黑色小圆圈”i“
        String COPY_WECHAT_HOT_STOCK = "热股淘金页面";
        //点击复制微信号->"多空选股"栏黑色小圆圈”i“
        String COPY_WECHAT_MULTIASPECT_STOCK = "多空选股页面";
        //点击复制微信号->诊股搜索页"
        String COPY_WECHAT_AI_EXAMINE = "诊股搜索页";
        //点击复制微信号->选股"
        String COPY_WECHAT_SELECT_STOCK = "选股";
        //点击复制微信号->自选要闻"
        String COPY_WECHAT_OPTIONAL_NEWS = "首页-自选要闻";
        //点击复制微信号->证劵要闻"
        String COPY_WECHAT_SECURITIES_NEWS = "首页-证券要闻";
        //点击复制微信号->自选要闻列表"
        String COPY_WECHAT_OPTIONAL_NEWS_LIST = "自选要闻列表";
        //点击复制微信号->证劵要闻列表"
        String COPY_WECHAT_SECURITIES_NEWS_LIST = "证券要闻列表";
        //点击我的老师，通知栏，（H5）
        String COPY_WECHAT_NOTIFICATION = "通知栏";

        //搜索框
        String ELEMENT_HOME_PAGE_SEARCH_QUOTE = "搜索框";

        //六表盘
        String ELEMENT_TOP_SIX = "六表盘";

        //神策  点击关于我们
        String ELEMENT_CLICK_GYWM = "关于我们";

        //统计 跳转的差异点-主动跳过
        String ELELMENT_JUMP = "主动跳过";
        //统计 跳转的差异点-自动跳过
        String ELEMENT_AUTO_JUMP = "自动跳过";

        /**
         * Uses a dash-separated path, section-subsection-action. This is the same style as the
         * news, big-data and stock-pool entries further down.
         */
        String ELEMENT_POPULAR_FEELING_ANALASIS_MORE = "舆情分析-市场舆情-展开更多";
        /**
         * "交易TAB" keeps the "TAB" suffix, unlike ELEMENT_CLICK_TAB_JY, which is plain "交易".
         */
        String ELEMENT_TRADE_CLICK = "交易TAB";

        //个股详情tab
        String ELEMENT_INDIVIDUAL_DETAIL_CONCEPT_ANALASIS = "概念";
        /**
         * Stock-detail tab labels. "舆情" here is shorter than the "舆情分析-…" path used by
         * ELEMENT_POPULAR_FEELING_ANALASIS_MORE.
         */
        String ELEMENT_INDIVIDUAL_DETAIL_POPULAR_FEELING_ANALASIS = "舆情";
        String ELEMENT_INDIVIDUAL_DETAIL_CAPITAL = "资金";
        String ELEMENT_INDIVIDUAL_DETAIL_SIMPLE_CONDITION = "简况";
        /**
         * "财务" is repeated by ELEMENT_INDIVIDUAL_DETAIL_GG_FINANCE.
         */
        String ELEMENT_INDIVIDUAL_DETAIL_FINANCE = "财务";

        /**
         * "公告" and the next line's "新闻" match the GG_ variants exactly. Only the page-title
         * constants INDIVIDUAL_DETAIL_GG and INDIVIDUAL_DETAIL_AG differ by market.
         */
        String ELEMENT_INDIVIDUAL_DETAIL_ANNOUNCEMENT = "公告";
        String ELEMENT_INDIVIDUAL_DETAIL_SMART_NEWS = "新闻";

        /**
         * The GG_ set reuses the A-share tab literals. Changing one set's text does not change the
         * other.
         */
        String ELEMENT_INDIVIDUAL_DETAIL_GG_SMART_NEWS = "新闻";
        String ELEMENT_INDIVIDUAL_DETAIL_GG_ANNOUNCEMENT = "公告";
        String ELEMENT_INDIVIDUAL_DETAIL_GG_FINANCE = "财务";
        /**
         * "资料" is also ELEMENT_INDEX_US_ETF's value, so an ETF tap on the US index page reports
         * the same text as this tab.
         */
        String ELEMENT_INDIVIDUAL_DETAIL_GG_ZL = "资料";

        //行情页面美股ETF
        String ELEMENT_INDEX_US_ETF = "资料";

        //行情页面美股成分
        String ELEMENT_INDEX_US_STOCK_LIST = "成分股";

        //意见反馈按钮
        String ELEMENT_CLICK_YJFK = "意见反馈";

        //消息
        String ELEMENT_CLICK_MESSAGE_CENTER = "消息中心";

        //设置
        String ELEMENT_CLICK_SETTING = "设置";

        //邀请好友(微信)
        String ELEMENT_CLICK_YQHY = "邀请好友";
        //免责声明
        String ELEMENT_CLICK_MZSM = "免责声明";
        //实名认证及风险评测
        String ELEMENT_CLICK_RIKS = "实名认证及风险评测";

        //量化选股
        String ELEMENT_CLICK_LHXG = "量化选股";

        //高手榜单
        String ELEMENT_CLICK_GSBD = "高手榜单";

        //AI诊股
        String ELEMENT_CLICK_AI_EX = "AI诊股";

        //直播解盘
        String ELEMENT_HOME_ICON_ZBJP = "直播解盘";

        //投资学院
        String ELEMENT_HOME_ICON_TZXY = "投资学院";

        //精选页面-网格样式都改为文字
        String ELEMENT_HOME_ICON_XWKPX = "经纬控盘线";

        //精选页面-网格样式-开户
        String ELEMENT_HOME_ICON_KH = "开户";

        /**
         * Shanghai, Shenzhen and ChiNext index cards on the home page. The values are short
         * two-character labels.
         */
        String ELEMENT_HOME_PAGE_SHANGHAI_STOCK_EXCHANGE = "上证";

        String ELEMENT_HOME_PAGE_SHENZHEN_STOCK_EXCHANGE = "深证";

        String ELEMENT_HOME_PAGE_CHUANGYE_STOCK_EXCHANGE = "创业";

        /**
         * Hot stock pool entries, prefixed "热股淘金". The add-to-watchlist literal two lines down
         * equals ELEMENT_CLICK_RGTJ_GG_ADD.
         */
        String ELEMENT_HOME_PAGE_HOT_STOCK_SINGLE = "热股淘金池个股";

        String ELEMENT_HOME_PAGE_HOT_STOCK_ADD = "热股淘金加自选";

        String ELEMENT_HOME_PAGE_HOT_STOCK_MORE = "热股淘金池查看更多";

        /**
         * Watchlist news entries on the home page. They are distinct from
         * ELEMENT_OPTIONAL_NEWS_LIST_TITLE, which adds "列表页" for the list screen.
         */
        String ELEMENT_HOME_PAGE_OPTIONAL_NEWS_TITLE = "自选要闻-个股新闻标题";

        String ELEMENT_HOME_PAGE_OPTIONAL_NEWS_ADD = "自选要闻-添加自选股";

        /**
         * "查看全部" also ends ELEMENT_SECURITIES_NEWS_MORE. The prefix before the dash says which
         * section it belongs to.
         */
        String ELEMENT_HOME_PAGE_OPTIONAL_NEWS_MORE = "自选要闻-查看全部";

        //自选要闻列表页
        String ELEMENT_OPTIONAL_NEWS_LIST_TITLE = "自选要闻列表页-个股新闻标题";

        //证券要闻
        String ELEMENT_SECURITIES_NEWS_TITLE = "证券要闻-新闻标题";
        /**
         * Home section versus list page: "证券要闻-" entries belong to the home block, while
         * "证券要闻列表页-" marks the list screen.
         */
        String ELEMENT_SECURITIES_NEWS_MORE = "证券要闻-查看全部";
        String ELEMENT_SECURITIES_NEWS_LIST_TITLE = "证券要闻列表页-新闻标题";

        /**
         * Big-data stock diagnosis card. Its three values share the "大数据诊股-" prefix.
         */
        String ELEMENT_HOME_PAGE_BIG_DATA_SINGLE = "大数据诊股-个股";

        String ELEMENT_HOME_PAGE_BIG_DATA_DETAIL = "大数据诊股-查看详情";

        /**
         * "我要诊股" is the third entry of that card.
         */
        String ELEMENT_HOME_PAGE_BIG_DATA_WANT_EXAMINE = "大数据诊股-我要诊股";

        /**
         * Banner value for the home page. It differs from ELEMENT_CLICK_BANNER ("我的Banner").
         */
        String ELEMENT_HOME_PAGE_BANNER = "Banner广告位";
        String ELEMENT_CONCEPT_MORE = "概念分析-查看更多";

        /**
         * Concept-analysis entries. The stock-name tap and the "查看更多" tap share the "概念分析-"
         * prefix.
         */
        String ELEMENT_CONCEPT_STOCK_NAME = "概念分析-个股名称";

        /**
         * Operation advice: view stocks that turned bullish.
         */
        String ELEMENT_SUGGEST_HANDLE = "操作建议-查看转多股票";

        /**
         * News title tap in the smart news section.
         */
        String ELEMENT_SMART_NEWS_TITLE_NAME = "新闻智选-标题名称";

        //新闻详情(头条,新闻智选,)
        String ELEMENT_HOME_RV_NEWS_ITEM = "新闻详情";

        /**
         * Get-verification-code button. No page prefix is included.
         */
        String ELEMENT_FETCH_VERIFY_CODE = "获取验证码";


        /**
         * "关闭" is a generic close label. The page title or other properties must carry which ad
         * was closed.
         */
        String ELEMENT_CLOSE_AD = "关闭";

        //行情页面的代码参数
        String ELEMENT_CHOICE_CODE_CLICK = "个股点击";

        /**
         * All-my-alerts entry. Its text differs from ELEMENT_PAGE_WARNING_SETTING_ALL_WARNING
         * ("全部预警").
         */
        String ELEMENT_CLICK_ALL_WARNING = "我的全部预警";

        //多空选股
        String ELEMENT_CLICK_DKXG = "多空选股点击";

        /**
         * Secondary filters of 多空选股. The same three filter names are repeated with the "热股淘金-"
         * prefix below.
         */
        String ELEMENT_CLICK_DKXG_WHFL = "多空选股-二次筛选温和放量";

        String ELEMENT_CLICK_DKXG_ZJLR = "多空选股-二次筛选资金流入";

        String ELEMENT_CLICK_DKXG_DTQS = "多空选股-二次筛选多头趋势";

        /**
         * "热门诊股" has no section prefix.
         */
        String ELEMENT_HOT_EXAMINE = "热门诊股";

        /**
         * Stock tap and add-to-watchlist inside 多空选股. These mirror ELEMENT_CLICK_RGTJ_GG and
         * _GG_ADD.
         */
        String ELEMENT_CLICK_DKXG_GG = "多空选股个股";

        String ELEMENT_CLICK_DKXG_GG_ADD = "多空选股加自选";

        //热股淘金
        String ELEMENT_CLICK_RGTJ = "热股淘金";

        /**
         * 热股淘金 filter set, parallel to the 多空选股 set. Only the prefix before the dash differs.
         */
        String ELEMENT_CLICK_RGTJ_WHFL = "热股淘金-二次筛选温和放量";

        String ELEMENT_CLICK_RGTJ_ZJLR = "热股淘金-二次筛选资金流入";

        String ELEMENT_CLICK_RGTJ_DTQS = "热股淘金-二次筛选多头趋势";

        String ELEMENT_CLICK_RGTJ_GG = "热股淘金个股";

        /**
         * Same literal as ELEMENT_HOME_PAGE_HOT_STOCK_ADD, so the two report identical text.
         */
        String ELEMENT_CLICK_RGTJ_GG_ADD = "热股淘金加自选";

        //排行榜
        String ELEMENT_EXPAND = "排行榜展开";
        /**
         * Ranking collapse, paired with ELEMENT_EXPAND.
         */
        String ELEMENT_COLLAPSE = "排行榜收起";

        //涨跌幅
        String ELEMENT_UP_DOWN = "涨跌幅";

        //广告点击
        String ELEMENT_CLICK_AD = "点击广告";

        //自选页面
        String ELEMENT_OPTIONAL_LIST_QUOTE_CLICK = "个股名称";

        /**
         * Watchlist list page: sort by change percentage.
         */
        String ELEMENT_OPTIONAL_LIST_QUOTE_CLICK_UP_DOWN = "涨跌幅排序";

        /**
         * "设置" equals ELEMENT_OPTIONAL_MAIN_SETTING and ELEMENT_CLICK_SETTING.
         */
        String ELEMENT_OPTIONAL_LIST_QUOTE_SETTING = "设置";

        /**
         * Two empty-watchlist prompts with different text. The second one, on the home page,
         * mentions watchlist news.
         */
        String ELEMENT_OPTIONAL_LIST_QUOTE_NULL_ADD = "暂无自选，点击添加";

        String ELEMENT_OPTIONAL_LIST_QUOTE_NULL_ADD_HOME = "您还没有自选，添加后可浏览自选新闻";


        /**
         * Watchlist page search button.
         */
        String ELEMENT_OPTIONAL_LIST_QUOTE_SEARCH_BT = "搜索按钮";

        /**
         * "添加自选" differs from ELEMENT_JZX ("加自选") by one character. Keep this in mind when
         * filtering.
         */
        String ELEMENT_OPTIONAL_LIST_QUOTE_BOTTOM_ADD_STOCK = "添加自选";

        /**
         * "行情" is the same literal as ELEMENT_CLICK_TAB_HQ.
         */
        String ELEMENT_OPTIONAL_LIST_QUOTE_MARKET = "行情";


        //添加自选
        String ELEMENT_JZX = "加自选";

        //已添加自选
        String ELEMENT_ALREADY_ADD = "已添加";

        //概念选股
        String ELEMENT_CLICK_GNXG = "概念选股";

        //诊股
        String ELEMENT_EXEMINE_STOCK = "诊股";

        //点击诊断按钮
        String ELEMENT_CLICK_EXAMINE_STOCK = "点击诊断按钮";

        /**
         * Free diagnosis prompt dialog. The literal contains a half-width colon.
         */
        String ELEMENT_DIALOG_EXAMINE_FREE = "提示:免费诊股";

        String FROM_COMPLETE_STOCK_POOL = "领取完整股池";

        /**
         * FROM_EXAMINE_STOCK has the same value, "诊股", as ELEMENT_EXEMINE_STOCK and
         * ELEMENT_CLICK_TAB_ZG.
         */
        String FROM_EXAMINE_STOCK = "诊股";

        /**
         * "搜索框" equals ELEMENT_HOME_PAGE_SEARCH_QUOTE and ELEMENT_OPTIONAL_MAIN_SEARCH.
         */
        String FROM_EXAMINE_MAIN_SEARCH = "搜索框";

        /**
         * Go to WeChat to claim a feature.
         */
        String FROM_FACTION = "前往微信，领取功能";

        /**
         * Same literal as GOLD_STOCK_COPY_WECHAT.
         */
        String FROM_ONE_KEY_COPY_WECHAT = "一键复制微信号";

        /**
         * This entry and the next differ only by "关于".
         */
        String FROM_EXPERT_INFO_WECHAT = "点击关于名家微信助理";
        String FROM_EXPERT_TITLE_WECHAT = "点击名家微信助理";

        /**
         * "个股" is a bare label with no page prefix.
         */
        String FROM_SINGLE_STOCK = "个股";

        //开始诊断
        String FROM_START_EXAMINE = "开始诊断";
        //点击立即开通查询权限
        String FROM_GOD_EYE_MAIN = "立即开通查询权限";
        //开通证券全功能
        String FROM_OPEN_ALL_FUNCTION = "开通富利证券全功能";
        //活动
        String FROM_PREDICT_ACTIVITY = "猜涨跌活动";

        //直播室
        String ELEMENT_PAGE_LIVE_HALL_CLICK = "点击直播室";
        /**
         * Live room tabs 1 to 3 are, in order, the live, viewpoint and Q&A tabs named in their
         * literals.
         */
        String ELEMENT_PAGE_LIVE_TAB_1 = "点击直播室内直播tab";
        String ELEMENT_PAGE_LIVE_TAB_2 = "点击直播室内观点tab";
        String ELEMENT_PAGE_LIVE_TAB_3 = "点击直播室内问答tab";
        /**
         * "进入往期直播" (entering a past broadcast) is a separate value from the past-broadcast button
         * on the next line.
         */
        String ELEMENT_PAGE_LIVE_ROOM_ENTER_PRE = "点击进入往期直播";
        String ELEMENT_PAGE_LIVE_ROOM_PRE = "点击往期直播按钮";
        /**
         * Viewpoint filter button inside the live room.
         */
        String ELEMENT_PAGE_LIVE_ROOM_SELECT = "点击观点筛选按钮";
        /**
         * Media playback taps: image, audio and video each get their own value.
         */
        String ELEMENT_PAGE_LIVE_ROOM_IMG = "点击播放图片";
        String ELEMENT_PAGE_LIVE_ROOM_AUDIO = "点击播放语音";
        String ELEMENT_PAGE_LIVE_ROOM_VIDEO = "点击播放视频";
        /**
         * Emoji and send-comment taps in the live room.
         */
        String ELEMENT_PAGE_LIVE_ROOM_EMOJI = "点击emoji";
        String ELEMENT_PAGE_LIVE_ROOM_SEND = "点击发送评论";


        /**
         * Subscribe button on a teacher.
         */
        String ELEMENT_PAGE_FOLLOW_TEACHER = "点击老师的订阅按钮";

        /**
         * "一键复制微信号" equals FROM_ONE_KEY_COPY_WECHAT.
         */
        String GOLD_STOCK_COPY_WECHAT = "一键复制微信号";
        /**
         * Go to the mini program.
         */
        String GO_MINA_PROGRAM = "前往小程序";

        //点击联系投顾
        String ELEMENT_WECHAT_BUTTON = "点击联系投顾";

        /**
         * Tap on my teachers.
         */
        String ELEMENT_PAGE_ME_TEACHER = "点击我的老师";

        //我的,点击通知
        String ELEMENT_ME_CLICK_MESSAGE = "点击通知";

        //消息中心,条目点击
        String ELEMENT_MESSAGE_CENTER_CLICK_MESSAGE = "条目点击";


        //点击关于我们
        String ELEMENT_CLICK_ABOUT_US = "关于我们";
        //点击清理缓存
        String ELEMENT_CLICK_QLHC = "清理缓存";
        //点击我的福利
        String ELEMENT_CLICK_WDFL = "我的福利";
        //点击退出登录
        String ELEMENT_CLICK_LOGOUT = "退出登录";
        //点击登录
        String ELEMENT_CLICK_LOGIN = "点击登录";

        //登录结果
        String ELEMENT_LOGIN_SUCCESS = "立即登录-登录成功";
        /**
         * Login failure, paired with ELEMENT_LOGIN_SUCCESS. Both carry the "立即登录-" prefix.
         */
        String ELEMENT_LOGIN_FAILE = "立即登录-登录失败";

        //新用户注册
        String ELEMENT_New_Rigster = "新用户注册";

        //交易账户
        String ELEMENT_CLICK_SELECT_ACCOUNT = "选择交易账户";
        /**
         * Trade account actions: change password, reset password, online account opening.
         */
        String ELEMENT_CLICK_MODIFITY_PASS = "修改交易密码";
        String ELEMENT_CLICK_RESET_PASS = "重置交易密码";
        /**
         * Online account opening.
         */
        String ELEMENT_CLICK_ONLINE_OPEN_ACCOUNT = "在线开户";


        //点击行情
        String ELEMENT_CLICK_TAB_HQ = "行情";
        //点击交易
        String ELEMENT_CLICK_TAB_JY = "交易";
        //点击领金股
        String ELEMENT_CLICK_TAB_LJG = "领金股";
        //点击首页
        String ELEMENT_CLICK_TAB_HOME = "首页";
        //点击头条
        String ELEMENT_CLICK_TAB_NEWS = "头条";
        //点击我的
        String ELEMENT_CLICK_TAB_ME = "我的";
        //点击选股
        String ELEMENT_CLICK_TAB_XG = "选股";
        //点击自选
        String ELEMENT_CLICK_TAB_ZX = "自选";
        //点击诊股
        String ELEMENT_CLICK_TAB_ZG = "诊股";

        //点击天眼查股
        String ELEMENT_CLICK_TYCG = "天眼查股";

        //预警,点击预警
        String ELEMENT_PAGE_STOCK_ADD_WARNING = "预警";
        //预警页
        String ELEMENT_PAGE_WARNING_SETTING_ALL_WARNING = "全部预警";
        /**
         * Stock alert entry on the alert page, next to the all-alerts entry.
         */
        String ELEMENT_PAGE_WARNING_ADD_WARNING = "股票预警";

        //我的,我的自选
        String ELEMENT_MY_OPTIONAL = "我的自选";

        //Banner点击跳转事件
        String ELEMENT_CLICK_BANNER = "我的Banner";

        //在线咨询
        String ELEMENT_CLICK_ONLINE_CONSULT = "在线咨询";

        //搜索框,添加搜索股票
        String ELEMENT_SEARCH_STOCK_ADD = "加自选";

        //夜间模式切换
        String ELEMENT_NIGHT_SWITCH = "夜间模式切换";
        /**
         * Night mode state values, reported alongside ELEMENT_NIGHT_SWITCH. One literal describes
         * the on state and the other the off state.
         */
        String ELEMENT_NIGHT_ON = "开启夜间模式";
        /**
         * The off state's literal.
         */
        String ELEMENT_NIGHT_OFF = "未开启夜间模式";

        //自选 ,点击设置
        String ELEMENT_OPTIONAL_MAIN_SETTING = "设置";

        //自选 - 登录
        String ELEMENT_OPTIONAL_MAIN_LOGIN = "自选-登录";

        //自选 ,点击搜索框
        String ELEMENT_OPTIONAL_MAIN_SEARCH = "搜索框";

        /**
         * Watchlist pager tabs. "港股TAB" and "美股TAB" repeat the first pager's
         * ELEMENT_CHOICE_MAIN_VIEWPAGER_JX_GG and _JX_MG literals.
         */
        String ELEMENT_OPTIONAL_MAIN_VIEWPAGER_GG = "港股TAB";

        String ELEMENT_OPTIONAL_MAIN_VIEWPAGER_MG = "美股TAB";

        /**
         * Shanghai–Shenzhen watchlist tab.
         */
        String ELEMENT_OPTIONAL_MAIN_VIEWPAGER_HS = "沪深TAB";

        /**
         * All-stocks watchlist tab.
         */
        String ELEMENT_OPTIONAL_MAIN_VIEWPAGER_ALL = "全部TAB";

        //添加自选股 - 自选设置 - 置顶
        String ELEMENT_OPTIONAL_SETTINGS_TOP = "置顶";

        //添加自选股 - 自选设置 - 拖动
        String ELEMENT_OPTIONAL_SETTINGS_DRAG = "拖动";

        //搜索, 搜索页 - 列表项
        String ELEMENT_SEARCH_STOCK_QUOTE_NAME = "个股名称";

        //搜索, 历史搜索个股
        String ELEMENT_SEARCH_STOCK_HISTORY_SEARCH = "历史搜索个股";

        //搜索, 热门搜索个股
        String ELEMENT_SEARCH_STOCK_HOT_SEARCH = "热门搜索个股";

        //搜索, 清空搜索记录
        String ELEMENT_SEARCH_STOCK_CLEAR_ALL_SEARCH = "清空搜索记录";

        //相似K线
        String ELEMENT_PAGE_SIM_K_CLICK_SEARCH = "点击个股查看相似K线";
        /**
         * Similar K-line flow: open the detail page, search from the detail page, then open a
         * stock's quotation.
         */
        String ELEMENT_PAGE_SIM_K_ENTER_DETAIL = "浏览相似K线详情页面";
        String ELEMENT_PAGE_SIM_K_CLICK_K_SEARCH_BAR = "点击相似K线详情页面的搜索";
        /**
         * Tapping a similar K-line stock goes to stock detail.
         */
        String ELEMENT_PAGE_SIM_K_ENTER_QUOTATION = "点击相似K线的个股去个股详情";

        //IB交易
        String ELEMENT_PAGE_TRADE_IB_TRADE = "交易";
        /**
         * IB trade main screen actions. "交易" on the line above repeats ELEMENT_CLICK_TAB_JY and
         * ScreenTitle.MAIN_TRADE.
         */
        String ELEMENT_PAGE_TRADE_IB_ACCOUNT = "账户信息";
        String ELEMENT_PAGE_TRADE_IB_BUY = "买入";
        String ELEMENT_PAGE_TRADE_IB_SELL = "卖出";
        /**
         * Cancel order.
         */
        String ELEMENT_PAGE_TRADE_IB_ORDER_CANCEL = "撤单";
        String ELEMENT_PAGE_TRADE_IB_HISTORY_DELEGATION = "历史委托";
        /**
         * Fund details and, on the next lines, cash in, cash out and currency exchange.
         */
        String ELEMENT_PAGE_TRADE_IB_FINANCIAL_DETAILS = "资金明细";
        String ELEMENT_PAGE_TRADE_IB_CASH_IN = "存入资金";
        String ELEMENT_PAGE_TRADE_IB_CASH_OUT = "提取资金";
        /**
         * Currency exchange.
         */
        String ELEMENT_PAGE_TRADE_IB_CURRENCY_EXCHANGE = "货币兑换";

        //IB交易-买入
        String ELEMENT_PAGE_TRADE_IB_BUY_PRICE_DOWN = "价格-";
        /**
         * Buy-screen steppers and buttons. Their literals equal the sell-screen ones below, so
         * only the page title tells buy from sell.
         */
        String ELEMENT_PAGE_TRADE_IB_BUY_PRICE_UP = "价格+";
        String ELEMENT_PAGE_TRADE_IB_BUY_AMOUNT_DOWN = "数量-";
        String ELEMENT_PAGE_TRADE_IB_BUY_AMOUNT_UP = "数量+";
        /**
         * Position selector.
         */
        String ELEMENT_PAGE_TRADE_IB_BUY_POSITIONS = "仓位";
        String ELEMENT_PAGE_TRADE_IB_BUY_BUY = "买入";
        /**
         * Confirm button in the buy dialog.
         */
        String ELEMENT_PAGE_TRADE_IB_BUY_BUY_CONFIRMBUTTON = "买入弹窗确定按钮";

        //IB交易-卖出
        String ELEMENT_PAGE_TRADE_IB_SELL_PRICE_DOWN = "价格-";
        /**
         * Sell-screen steppers. These are the same strings as the buy set.
         */
        String ELEMENT_PAGE_TRADE_IB_SELL_PRICE_UP = "价格+";
        String ELEMENT_PAGE_TRADE_IB_SELL_AMOUNT_DOWN = "数量-";
        String ELEMENT_PAGE_TRADE_IB_SELL_AMOUNT_UP = "数量+";
        /**
         * Position selector on the sell screen.
         */
        String ELEMENT_PAGE_TRADE_IB_SELL_POSITIONS = "仓位";
        String ELEMENT_PAGE_TRADE_IB_SELL_SELL = "卖出";
        /**
         * Confirm button in the sell dialog.
         */
        String ELEMENT_PAGE_TRADE_IB_SELL_SELL_CONFIRMBUTTON = "卖出弹窗确定按钮";

        //IB交易-历史委托
        String ELEMENT_PAGE_TRADE_IB_HISTORY_HISTORY_DELEGATION = "历史委托";
        /**
         * History screen entries: filled orders, order ticket, details and the quote link.
         */
        String ELEMENT_PAGE_TRADE_IB_HISTORY_HISTORY_BUSINESS = "历史成交";
        String ELEMENT_PAGE_TRADE_IB_HISTORY_ORDER_TICKET = "委托单";
        String ELEMENT_PAGE_TRADE_IB_HISTORY_DETAIL = "明细";
        /**
         * "行情" repeats ELEMENT_CLICK_TAB_HQ and ELEMENT_OPTIONAL_LIST_QUOTE_MARKET.
         */
        String ELEMENT_PAGE_TRADE_IB_HISTORY_STOCK_DETAIL = "行情";

        //IB交易-资金明细
        String ELEMENT_PAGE_TRADE_IB_DETAIL_CASH_IN = "存入资金";
        /**
         * Same literal as ELEMENT_PAGE_TRADE_IB_CASH_OUT. The detail-page pair duplicates the
         * main-screen pair.
         */
        String ELEMENT_PAGE_TRADE_IB_DETAIL_CASH_OUT = "提取资金";

        //IB交易-存入资金
        String ELEMENT_PAGE_TRADE_IB_CASH_IN_HK = "入金港币";
        /**
         * Deposit in US dollars, beside the Hong Kong dollar entry above.
         */
        String ELEMENT_PAGE_TRADE_IB_CASH_IN_US = "入金美元";
        /**
         * Remittance completed, the final step value on the deposit page.
         */
        String ELEMENT_PAGE_TRADE_IB_CASH_IN_COMPLETE_REMITTANCE = "已完成汇款";

    }
}

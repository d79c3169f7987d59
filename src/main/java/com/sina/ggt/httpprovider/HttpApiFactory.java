/*
 * Hands out one Retrofit proxy per backend API interface, each built on first request by
 * RetrofitFactory.createRetrofit with a ServerType and kept in a private static field. init passes
 * a ParameterGetter to RetrofitFactory and creates no proxy. A getter that has already cached its
 * proxy keeps returning it, so settings changed later reach that proxy only after clear nulls its
 * field. clear resets only the fields it assigns, and getGGTUserInfoApi2 builds a fresh proxy on
 * every call. get and getNewStockApi fill and read the same newStockApi field.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.domain.config.ServerType;

public class HttpApiFactory {

    /**
     * These fields are declared apart from their getters but are used the same way: bannerApi by
     * getBannerApi, quoteListApi by getQuoteListApi and quoteHotApi by getQuoteHotApi.
     */
    private static QuoteHotApi quoteHotApi;
    private static QuoteListApi quoteListApi;
    private static BannerApi bannerApi;

    /**
     * Stores nothing in this class, since the ParameterGetter is kept by RetrofitFactory.
     */
    public static void init(ParameterGetter parameterGetter) {
        RetrofitFactory.setParameterGetter(parameterGetter);
    }


    /**
     * Nulls cached proxies so that the next call to each getter goes through createRetrofit again.
     * Fields not assigned here keep their proxy across clear: ggtUserTradeInfoApi,
     * videoDeatilComment, homeNewsLiveApi, launcherApi, eventApi, scriptLocalSaveApi,
     * masterListApi, stockChipApi, stockReminderApi, stockInfoApi and stockMarketApi.
     */
    public static void clear() {
        liveApi = null;
        sinaTouZiApi = null;
        sinaSuggestApi = null;
        xltgStockApi = null;
        ywaSinaProxyApi = null;
        tradeApi = null;
        ggtApi = null;
        ggtMessageApi = null;
        ggtUserApi = null;
        ggtUserInfoApi = null;
        sXlggMessageApi = null;
        simKlineApi = null;
        finderPointApi = null;
        godEyeApi = null;
        bannerApi = null;
        miniProgramApi = null;
        pushApi = null;
        userSmsApi = null;
        bannerApi = null;
        quoteApi = null;
        quoteListApi = null;
        quoteHotApi = null;
        fqApi = null;
        appSystemApi = null;
        newsApi = null;
        newStockApi = null;
        teacherAreaApi = null;
        tradePlanApi = null;
        quoteHotApi = null;

    }

    private static TradePlanApi tradePlanApi;

    /**
     * Built with ServerType.TRADE_PLAN on the first call; clear resets it, so the first call after
     * clear builds a new proxy.
     */
    public static TradePlanApi getTradePlanApi() {
        if (null == tradePlanApi) {
            tradePlanApi = RetrofitFactory.createRetrofit(ServerType.TRADE_PLAN).create(TradePlanApi.class);
        }
        return tradePlanApi;
    }

    private static LiveApi liveApi;

    /**
     * The null check means createRetrofit runs for ServerType.LIVE only once, until clear empties
     * liveApi.
     */
    public static LiveApi getLiveApi() {
        if (null == liveApi) {
            liveApi = RetrofitFactory.createRetrofit(ServerType.LIVE).create(LiveApi.class);
        }
        return liveApi;
    }

    private static SinaTouZiApi sinaTouZiApi;

    /**
     * Uses the same lazy steps on ServerType.SINA_TOUZI and is reset by clear.
     */
    public static SinaTouZiApi getSinaTouZiApi() {
        if (null == sinaTouZiApi) {
            sinaTouZiApi = RetrofitFactory.createRetrofit(ServerType.SINA_TOUZI).create(SinaTouZiApi.class);
        }
        return sinaTouZiApi;
    }

    /**
     * 关于校验股票代码有效性的接口
     */
    private static SinaSuggestApi sinaSuggestApi;

    /**
     * Declaring a static method final only stops subclasses from hiding it. The proxy comes from
     * ServerType.SINA_SUGGEST, and clear resets it.
     */
    public static final SinaSuggestApi getSinaSuggestApi() {
        if (null == sinaSuggestApi) {
            sinaSuggestApi = RetrofitFactory.createRetrofit(ServerType.SINA_SUGGEST).create(SinaSuggestApi.class);
        }
        return sinaSuggestApi;
    }

    private static XltgStockApi xltgStockApi;

    /**
     * Built from ServerType.XLTG_STOCK; like getSinaSuggestApi it is declared final, and clear
     * resets the field.
     */
    public static final XltgStockApi getXltgStockApi() {
        if (null == xltgStockApi) {
            xltgStockApi = RetrofitFactory.createRetrofit(ServerType.XLTG_STOCK).create(XltgStockApi.class);
        }
        return xltgStockApi;
    }

    private static YwaSinaProxyApi ywaSinaProxyApi;

    /**
     * Uses ServerType.YWA_SINA_PROXY and is nulled by clear.
     */
    public static YwaSinaProxyApi getYwaSinaProxyApi() {
        if (null == ywaSinaProxyApi) {
            ywaSinaProxyApi = RetrofitFactory.createRetrofit(ServerType.YWA_SINA_PROXY).create(YwaSinaProxyApi.class);
        }
        return ywaSinaProxyApi;
    }

    /**
     * 模拟实盘相关
     */
    private static TradeApi tradeApi;

    /**
     * Built on ServerType.TRADE, a different server from the TRADE_PLAN one used by
     * getTradePlanApi; reset by clear.
     */
    public static final TradeApi getTradeApi() {
        if (null == tradeApi) {
            tradeApi = RetrofitFactory.createRetrofit(ServerType.TRADE).create(TradeApi.class);
        }
        return tradeApi;
    }

    /**
     * 港港通相关
     */
    private static GGTApi ggtApi;

    /**
     * Built from ServerType.GGT; ggtApi is nulled by clear.
     */
    public static GGTApi getGgtApi() {
        if (null == ggtApi) {
            ggtApi = RetrofitFactory.createRetrofit(ServerType.GGT).create(GGTApi.class);
        }
        return ggtApi;
    }

    /**
     * 港港通消息相关
     */
    private static GGTMessageApi ggtMessageApi;

    /**
     * Built on the separate GGT_MESSAGE server and reset by clear.
     */
    public static GGTMessageApi getGgtMessageApi() {
        if (null == ggtMessageApi) {
            ggtMessageApi = RetrofitFactory.createRetrofit(ServerType.GGT_MESSAGE).create(GGTMessageApi.class);
        }
        return ggtMessageApi;
    }

    private static GGTUserApi ggtUserApi;

    /**
     * Built from ServerType.GGT_USER, a different server from the GGT_USER_INFO one used by
     * getGGTUserInfoApi; cleared by clear.
     */
    public static GGTUserApi getGGTUserApi() {
        if (null == ggtUserApi) {
            ggtUserApi = RetrofitFactory.createRetrofit(ServerType.GGT_USER).create(GGTUserApi.class);
        }
        return ggtUserApi;
    }

    /**
     * 港港通用户信息
     */
    private static GGTUserInfoApi ggtUserInfoApi;

    /**
     * Shares the GGTUserInfoApi interface with getGGTUserInfoApi2 but caches its proxy for
     * GGT_USER_INFO; reset by clear.
     */
    public static GGTUserInfoApi getGGTUserInfoApi() {
        if (ggtUserInfoApi == null) {
            ggtUserInfoApi = RetrofitFactory.createRetrofit(ServerType.GGT_USER_INFO).create(GGTUserInfoApi.class);
        }
        return ggtUserInfoApi;
    }

    /**
     * 港港通用户开户相关
     */
    private static GGTUserTradeInfoApi ggtUserTradeInfoApi;

    /**
     * Built from ServerType.GGT_USER_OPEN_ACCOUNT. clear does not touch this field, so the first
     * proxy stays for the life of the class.
     */
    public static GGTUserTradeInfoApi getGGTUserTradeInfoApi() {
        if (ggtUserTradeInfoApi == null) {
            ggtUserTradeInfoApi = RetrofitFactory.createRetrofit(ServerType.GGT_USER_OPEN_ACCOUNT).create(GGTUserTradeInfoApi.class);
        }
        return ggtUserTradeInfoApi;
    }

    /**
     * 用户信息（不缓存实例）
     */
    public static GGTUserInfoApi getGGTUserInfoApi2() {
        // Each call runs createRetrofit for GGT_USER_INFO_2, so two calls return two separate
        // proxies.
        return RetrofitFactory.createRetrofit(ServerType.GGT_USER_INFO_2).create(GGTUserInfoApi.class);
    }

    private static XlggMessageApi sXlggMessageApi;

    /**
     * Stored in sXlggMessageApi, built from ServerType.XLGG_MESSAGE and reset by clear.
     */
    public static final XlggMessageApi getXlggMessageApi() {
        if (null == sXlggMessageApi) {
            sXlggMessageApi = RetrofitFactory.createRetrofit(ServerType.XLGG_MESSAGE).create(XlggMessageApi.class);
        }
        return sXlggMessageApi;
    }


    /**
     * 虚拟 K线
     */
    private static SimKlineApi simKlineApi;

    public static SimKlineApi getSimKlineApi() {
        // Built as a ServerType.SIM_KLINE proxy and nulled by clear.
        if (simKlineApi == null) {
            simKlineApi = RetrofitFactory.createRetrofit(ServerType.SIM_KLINE).create(SimKlineApi.class);
        }

        return simKlineApi;
    }


    /**
     * 发现
     */
    private static FinderPointApi finderPointApi;

    public static FinderPointApi getFinderPointApi() {
        // Uses ServerType.FINDER and is reset by clear.
        if (null == finderPointApi) {
            finderPointApi = RetrofitFactory.createRetrofit(ServerType.FINDER).create(FinderPointApi.class);
        }
        return finderPointApi;
    }

    private static GodEyeApi godEyeApi;

    public static GodEyeApi getGodEyeApi() {
        // Uses ServerType.GODEYE and is reset by clear.
        if (null == godEyeApi) {
            godEyeApi = RetrofitFactory.createRetrofit(ServerType.GODEYE).create(GodEyeApi.class);
        }
        return godEyeApi;
    }

    /**
     * 轮播图
     */
    public static BannerApi getBannerApi() {
        // Fills the bannerApi field declared at the top of the class from ServerType.BANNER; clear
        // resets it.
        if (null == bannerApi) {
            bannerApi = RetrofitFactory.createRetrofit(ServerType.BANNER).create(BannerApi.class);
        }
        return bannerApi;
    }

    /**
     * 小程序管理
     */
    private static MiniProgramApi miniProgramApi;

    /**
     * 获取小程序管理
     */
    public static MiniProgramApi getMiniProgramApi() {
        // Builds the proxy behind every MiniProgramApi endpoint from ServerType.MINI_PROGRAM;
        // clear resets it.
        if (null == miniProgramApi) {
            miniProgramApi = RetrofitFactory.createRetrofit(ServerType.MINI_PROGRAM).create(MiniProgramApi.class);
        }
        return miniProgramApi;
    }

    /**
     * 消息推送
     */
    private static PushApi pushApi;

    public static PushApi getPushApi() {
        // Built from ServerType.PUSH_DISPATCH and reset by clear.
        if (null == pushApi) {
            pushApi = RetrofitFactory.createRetrofit(ServerType.PUSH_DISPATCH).create(PushApi.class);
        }

        return pushApi;
    }

    /**
     * 短信
     */
    private static UserSmsApi userSmsApi;

    public static UserSmsApi getUserSmsApi() {
        // Built from ServerType.USER_SMS and reset by clear.
        if (null == userSmsApi) {
            userSmsApi = RetrofitFactory.createRetrofit(ServerType.USER_SMS).create(UserSmsApi.class);
        }
        return userSmsApi;
    }


    //获取报价
    private static QuoteApi quoteApi;

    public static QuoteApi getQuoteApi() {
        // Built on ServerType.QUOTE, separate from the QUOTE_LIST and QUOTE_HOT_LIST servers used
        // below; reset by clear.
        if (null == quoteApi) {
            quoteApi = RetrofitFactory.createRetrofit(ServerType.QUOTE).create(QuoteApi.class);
        }
        return quoteApi;
    }

    //获取报价列表
    public static QuoteListApi getQuoteListApi() {
        // Uses the quoteListApi field from the top of the class with ServerType.QUOTE_LIST; reset
        // by clear.
        if (null == quoteListApi) {
            quoteListApi = RetrofitFactory.createRetrofit(ServerType.QUOTE_LIST).create(QuoteListApi.class);
        }
        return quoteListApi;
    }


    //获取热榜 报价列表
    public static QuoteHotApi getQuoteHotApi() {
        // Uses the quoteHotApi field from the top of the class with ServerType.QUOTE_HOT_LIST;
        // reset by clear.
        if (null == quoteHotApi) {
            quoteHotApi = RetrofitFactory.createRetrofit(ServerType.QUOTE_HOT_LIST).create(QuoteHotApi.class);
        }
        return quoteHotApi;
    }

    //新股
    private static NewStockApi newStockApi;

    public static NewStockApi get() {
        // Reads and fills newStockApi exactly as getNewStockApi does, so either getter returns the
        // proxy the other created.
        if (null == newStockApi) {
            newStockApi = RetrofitFactory.createRetrofit(ServerType.NEW_STOCK).create(NewStockApi.class);
        }
        return newStockApi;
    }

    //新股
    public static NewStockApi getNewStockApi() {
        // Uses the same field and ServerType.NEW_STOCK as get(), and clear resets it for both.
        if (null == newStockApi) {
            newStockApi = RetrofitFactory.createRetrofit(ServerType.NEW_STOCK).create(NewStockApi.class);
        }
        return newStockApi;
    }

    /**
     * 视频互动
     */
    private static VideoDeatilComment videoDeatilComment;

    public static VideoDeatilComment getVideoDeatilCommentApi() {
        // Built from ServerType.VIDEO_DETAIL_COMMENT; clear leaves videoDeatilComment set.
        if (null == videoDeatilComment) {
            videoDeatilComment = RetrofitFactory.createRetrofit(ServerType.VIDEO_DETAIL_COMMENT).create(VideoDeatilComment.class);
        }
        return videoDeatilComment;
    }

    /**
     * 复权
     */
    private static FqApi fqApi;

    public static FqApi getFqApi() {
        // Built from ServerType.FQ and reset by clear.
        if (null == fqApi) {
            fqApi = RetrofitFactory.createRetrofit(ServerType.FQ).create(FqApi.class);
        }
        return fqApi;
    }

    /**
     * app系统开关
     */
    private static AppSystemApi appSystemApi;

    public static AppSystemApi getAppSystemApi() {
        // Built from ServerType.SYSTEM and reset by clear.
        if (null == appSystemApi) {
            appSystemApi = RetrofitFactory.createRetrofit(ServerType.SYSTEM).create(AppSystemApi.class);
        }
        return appSystemApi;
    }

    /**
     * 资讯
     */
    private static NewsApi newsApi;

    public static NewsApi getNewsApi() {
        // Built from ServerType.NEWS and reset by clear.
        if (null == newsApi) {
            newsApi = RetrofitFactory.createRetrofit(ServerType.NEWS).create(NewsApi.class);
        }
        return newsApi;
    }

    /**
     * 首页新闻直播相关接口
     */
    private static HomeNewsLiveApi homeNewsLiveApi;

    public static HomeNewsLiveApi getHomeNewsLiveApi() {
        // Built from ServerType.HOMENEWS, a separate server from the NEWS one used by getNewsApi;
        // not reset by clear.
        if (null == homeNewsLiveApi) {
            homeNewsLiveApi = RetrofitFactory.createRetrofit(ServerType.HOMENEWS).create(HomeNewsLiveApi.class);
        }
        return homeNewsLiveApi;
    }

    /**
     * 名师团相关接口
     */
    private static TeacherAreaApi teacherAreaApi;

    public static TeacherAreaApi getTeacherAreaApi() {
        // Built from ServerType.TEACHER and reset by clear.
        if (null == teacherAreaApi) {
            teacherAreaApi = RetrofitFactory.createRetrofit(ServerType.TEACHER).create(TeacherAreaApi.class);
        }
        return teacherAreaApi;
    }

    private static LauncherApi launcherApi;

    public static LauncherApi getLauncherApi() {
        // Built from ServerType.LAUNCHER for the config request of LauncherApi; not reset by
        // clear.
        if (null == launcherApi) {
            launcherApi = RetrofitFactory.createRetrofit(ServerType.LAUNCHER).create(LauncherApi.class);
        }
        return launcherApi;
    }

    private static EventApi eventApi;

    public static EventApi getEventApi() {
        // Built from ServerType.BIGEVENT and not reset by clear.
        if (null == eventApi) {
            eventApi = RetrofitFactory.createRetrofit(ServerType.BIGEVENT).create(EventApi.class);
        }
        return eventApi;
    }

    /**
     * 脚本使用的云存储平台
     */
    private static ScriptLocalSaveApi scriptLocalSaveApi;

    public static ScriptLocalSaveApi getScriptLocalSaveApi() {
        // Built from ServerType.SCRIPT_DISCLAIMER and not reset by clear.
        if (null == scriptLocalSaveApi) {
            scriptLocalSaveApi = RetrofitFactory.createRetrofit(ServerType.SCRIPT_DISCLAIMER).create(ScriptLocalSaveApi.class);
        }
        return scriptLocalSaveApi;
    }

    /**
     * 大师列表
     */
    private static MasterListApi masterListApi;

    public static final MasterListApi getMasterListApi() {
        // Declared final like the other final getters; built from ServerType.MASTER and not reset
        // by clear.
        if (null == masterListApi) {
            masterListApi = RetrofitFactory.createRetrofit(ServerType.MASTER).create(MasterListApi.class);
        }
        return masterListApi;
    }

    /**
     * 个股筹码
     */
    private static StockChipApi stockChipApi;
    public static StockChipApi getStockChipApi(){
        // Built from ServerType.STOCK_CHIP_INFO and not reset by clear.
        if (null == stockChipApi){
            stockChipApi = RetrofitFactory.createRetrofit(ServerType.STOCK_CHIP_INFO).create(StockChipApi.class);
        }
        return stockChipApi;
    }

    /**
     * 个股提醒
     * */
    private static StockReminderApi stockReminderApi;
    public static StockReminderApi getStockReminderApi(){
        // Built from ServerType.STOCK_REMINDER and not reset by clear.
        if (null == stockReminderApi){
            stockReminderApi = RetrofitFactory.createRetrofit(ServerType.STOCK_REMINDER).create(StockReminderApi.class);
        }
        return stockReminderApi;
    }
    /**
     * 新股详情
     */
    private static NewStockInfoApi stockInfoApi;
    public static NewStockInfoApi getStockInfoApi(){
        // Stored in stockInfoApi and built from ServerType.NEW_STOCK_INFO, not from the NEW_STOCK
        // server used by getNewStockApi; not reset by clear.
        if (null == stockInfoApi){
            stockInfoApi = RetrofitFactory.createRetrofit(ServerType.NEW_STOCK_INFO).create(NewStockInfoApi.class);
        }

        return stockInfoApi;
    }

    /**
     * 新股行情
     */
    private static NewStockMarketApi stockMarketApi;
    public static NewStockMarketApi getStockMarketApi(){
        // Built from ServerType.MARKET_STOCK and not reset by clear.
        if (null == stockMarketApi){
            stockMarketApi = RetrofitFactory.createRetrofit(ServerType.MARKET_STOCK).create(NewStockMarketApi.class);
        }

        return stockMarketApi;
    }

}

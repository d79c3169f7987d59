/*
 * Declares the quote endpoints as a Retrofit interface: each method stands for one HTTP request,
 * and Retrofit builds the implementation, so calls go through that generated object. Every method
 * returns an rx Observable that emits the parsed body once; with Retrofit's RxJava adapter the
 * request is only made when the Observable is subscribed, so building one alone sends nothing. The
 * methods share no state and need no call order. Most wrap their data in Result, while a few use
 * other wrapper types such as OldSearchResult, OptionalNewsResult and CalenderResult, all parsed
 * by whatever converter the Retrofit instance carries.
 */
package com.sina.ggt.httpprovider;

import com.lorneza.data.StockDetail;
import com.lorneza.data.result.FdResult;
import com.sina.ggt.httpprovider.data.CalendarModel;
import com.sina.ggt.httpprovider.data.CalenderResult;
import com.sina.ggt.httpprovider.data.DerivativeListResult;
import com.sina.ggt.httpprovider.data.DerivativePankouData;
import com.sina.ggt.httpprovider.data.EtfOverviewDistribution;
import com.sina.ggt.httpprovider.data.EtfQuoteList;
import com.sina.ggt.httpprovider.data.FinanceBrokerResult;
import com.sina.ggt.httpprovider.data.FinanceHistoryResult;
import com.sina.ggt.httpprovider.data.GGHotGroup;
import com.sina.ggt.httpprovider.data.GGHotGroupList;
import com.sina.ggt.httpprovider.data.GZStockResult;
import com.sina.ggt.httpprovider.data.HStockInfoData;
import com.sina.ggt.httpprovider.data.MGETFDetailResult;
import com.sina.ggt.httpprovider.data.MarketInstData;
import com.sina.ggt.httpprovider.data.NDayResult;
import com.sina.ggt.httpprovider.data.NewHSHotRank;
import com.sina.ggt.httpprovider.data.OldSearchResult;
import com.sina.ggt.httpprovider.data.QueryRFCountByMarket;
import com.sina.ggt.httpprovider.data.QuoteCapitalFlow;
import com.sina.ggt.httpprovider.data.ReportRatingInfo;
import com.sina.ggt.httpprovider.data.ResearchReportListInfo;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.SearchAIHotStock;
import com.sina.ggt.httpprovider.data.SearchHotStock;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.sina.ggt.httpprovider.data.StockChooseResult;
import com.sina.ggt.httpprovider.data.StockPickerDetailBean;
import com.sina.ggt.httpprovider.data.StockTheme;
import com.sina.ggt.httpprovider.data.ThemeStock;
import com.sina.ggt.httpprovider.data.TodayETFResult;
import com.sina.ggt.httpprovider.data.UpDropData;
import com.sina.ggt.httpprovider.data.etf.ETFInfoData;
import com.sina.ggt.httpprovider.data.etf.ETFLineData;
import com.sina.ggt.httpprovider.data.etf.ETFTopData;
import com.sina.ggt.httpprovider.data.etf.HkUsEtfInfo;
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseBean;
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsReponseListBean;
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsRequestBean;
import com.sina.ggt.httpprovider.data.optional.optionalNews.OptionalNewsResult;
import com.sina.ggt.httpprovider.data.quote.CapitalAnalysisAll;
import com.sina.ggt.httpprovider.data.quote.CapticalFlowData;
import com.sina.ggt.httpprovider.data.quote.DayCapitalFlow;
import com.sina.ggt.httpprovider.data.quote.FiveDayCapital;
import com.sina.ggt.httpprovider.data.quote.FundListData;
import com.sina.ggt.httpprovider.data.quote.FundPHData;
import com.sina.ggt.httpprovider.data.quote.OpenInterest;
import com.sina.ggt.httpprovider.data.quote.QuotationAnalysisListModel;
import com.sina.ggt.httpprovider.data.quote.ReportProfitInfo;
import com.sina.ggt.httpprovider.data.search.SearchResult;
import com.sina.ggt.httpprovider.data.simk.IndexBKQuote;
import com.sina.ggt.httpprovider.data.simk.RequetBKQuote;
import com.sina.ggt.httpprovider.data.simk.SKlineData;
import com.sina.ggt.httpprovider.data.simk.SKlineStat;

import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 行情相关的接口
 */
public interface QuoteApi {

    //获取搜索热搜股票
    @GET("api/1/stock/quotes/getRjhyBack?code=xggrsb&sort=0")
    Observable<Result<SearchHotStock>> getHotStockList();

    //搜索接口
    @FormUrlEncoded
    @POST("api/1/stock/quote/search")
    Observable<OldSearchResult> search(@Field("token") String token,
                                        @Field("keyword") String newsId,
                                        @Field("enable_index") int enable_index,
                                        @Field("search_derivative") int search_derivative//是否搜索衍生品
    );

    /**
     * Takes market and type filters plus paging; Retrofit leaves out any query whose String value
     * is null, while the int pageNo and pageSize are always sent, so pageNo 1 with pageSize 20
     * always adds pageNo=1&pageSize=20. Unlike search above, this is a GET, and its body is parsed
     * into Result of SearchResult, not OldSearchResult.
     */
    @GET("api/1/searchgmg")
    Observable<Result<SearchResult>> querySearchResult(@Query("types") String types,
                                                        @Query("keyword") String keyword,
                                                        @Query("markets") String markets,
                                                        @Query("pageNo") int pageNo,
                                                        @Query("pageSize") int pageSize);

    /**
     * The payload is typed as a plain String inside Result, so the converter does not map it to a
     * model class, and any structure in it is left for the caller to parse. A null symbol drops
     * the query and sends the bare path.
     */
    @GET("api/1/stock/quote/getinternationinst")
    Observable<Result<String>> getInterinst(@Query("symbol") String symbol);

    /**
     * The market value goes out unchanged as the market query; the path ends in a mixed-case
     * QueryRFCountByMarket segment that Retrofit sends verbatim, so its case must be kept exactly
     * when editing.
     */
    @GET("api/1/stock/quote/caixun/curhq/QueryRFCountByMarket")
    Observable<Result<QueryRFCountByMarket>> getQueryRFCountByMarket(@Query("market") String market);

    /**
     * The query name ADRstock is sent with exactly that capitalisation, and the body is read as a
     * list of HStockInfoData, one entry per item in the response.
     */
    @GET("api/1/stock/quote/stock/getuhlist")
    Observable<Result<List<HStockInfoData>>> getHstock(@Query("ADRstock") String ADRstock);

    //获取ETF数据
    @GET("api/1/stock/quote/riskindicator")
    Observable<Result<List<HkUsEtfInfo>>> getUSETFInfo(@Query("symbol") String symbol, @Query("market") String market);

    //获取基本面数据
    @GET("api/1/stock/quote/operationinformation")
    Observable<Result<List<HkUsEtfInfo>>> getHKETFInfo(@Query("symbol") String symbol, @Query("market") String market);

    //获取相关ETF信息
    @GET("api/1/stock/quote/getusetflist")
    Observable<Result<List<ETFInfoData>>> getUSETFInfoData(@Query("platecate") String platecate);

    //获取相关ETF信息
    @GET("api/1/stock/quote/gethketflist")
    Observable<Result<List<ETFInfoData>>> getHKETFInfoData(@Query("platecate") String platecate);

    //获取ETF投资最多
    @GET("api/1/stock/quote/getusetfstocktarget")
    Observable<Result<ETFTopData>> getUSETFTopData();

    //获取ETF投资最多
    @GET("api/1/stock/quote/gethketfstocktarget")
    Observable<Result<ETFTopData>> getHKETFTopData();

    //获取涨跌分布
    @GET("api/1/stock/market/usUpDownInfo")
    Observable<Result<UpDropData>> getOverviewDistributionUS();

    //获取涨跌分布
    @GET("api/1/stock/market/hkUpDownInfo")
    Observable<Result<UpDropData>> getOverviewDistribution();

    //获取oi
    @GET("api/1/stock/quote/preOpeninterest")
    Observable<Result<List<OpenInterest>>> getOpenInterest(@Query("symbol") String symbol,
                                                            @Query("limit") int limit);

    //获取个股评级
    @GET("api/1/report/rating/infohtz")
    Observable<Result<List<ReportRatingInfo>>> getReportRatingInfo(@Query("symbol") String symbol);

    //获取个股预测
    @GET("api/1/report/profit/info")
    Observable<Result<List<ReportProfitInfo>>> getReportProfitInfo(@Query("symbol") String symbol);

    /**
     * The leading slash makes Retrofit resolve this path from the host root instead of appending
     * it to the base URL's path: for a base URL whose path is /app/, this call goes to
     * /go-future-quote/api/1/market/inst/data, while a relative path such as api/1/searchgmg
     * becomes /app/api/1/searchgmg. The go-stock-quote-hk methods further down resolve the same
     * way.
     */
    @GET("/go-future-quote/api/1/market/inst/data")
    Observable<Result<List<MarketInstData>>> getMarketInstData(@Query("marketId") String marketId,
                                                                @Query("inst") String inst,
                                                                @Query("sorttype") String sorttype);

    //获取研报
    @GET("api/1/report/news/one")
    Observable<Result<List<ResearchReportListInfo>>> getResearchReportList(@Query("symbol") String symbol, @Query("page") int page, @Query("pageSize") int pageSize);

    //获取港股研报
    @GET("api/1/report/hklist")
    Observable<Result<List<ResearchReportListInfo>>> getHKResearchReportList(@Query("symbol") String symbol, @Query("page") int page, @Query("pageSize") int pageSize);

    //获取etf历史走势
    @GET("api/1/stock/quote/historyearnings")
    Observable<Result<List<ETFLineData>>> getETFLineData(@Query("symbol") String symbol, @Query("limit") String limit, @Query("market") String market);


    //获取K线排行
    @GET("api/1/stock/quotes/getfivekline?code=xggrsb")
    Observable<Result<List<SKlineData>>> getSKlineRank();


    //获取K线明细
    @GET("api/1/stock/quotes/sklinedtl")
    Observable<Result<List<SKlineData>>> getSkLineList(@Query("instrucode") String instrucode,
                                                        @Query("market") String market,
                                                        @Query("page") int page,
                                                        @Query("pageNum") int pageNum);

    //K线统计信息
    //instrucode 股票CODE
    // market 市场code
    @GET("api/1/stock/quotes/sklinestat")
    Observable<Result<SKlineStat>> getSklineStat(@Query("instrucode") String instrucode,
                                                  @Query("market") String market);


    //获取沪深热门排行
    @GET("api/1/stock/quotes/shszstocksort")
    Observable<Result<NewHSHotRank>> getNewHSHotRank(@Query("en_hq_type_code") String en_hq_type_code,
                                                      @Query("sort_field_name") String sort_field_name,
                                                      @Query("sort_type") int sort_type,
                                                      @Query("pageNo") int pageNo,
                                                      @Query("pageSize") int pageSize);

    //获取ETF详情
    @GET("api/1/stock/quotes/getQuoteETFDetail")
    Observable<Result<MGETFDetailResult>> getMGETFDetail(@Query("code") String code);

    /**
     * Shares its path and all three query parameters with getNDayClosePrice below; the only
     * difference is that the body is parsed into FdResult of NDayResult, so this method reads the
     * response through the NDayResult shape.
     */
    @GET("api/1/stock/detailv1")
    Observable<Result<FdResult<NDayResult>>> getNDayClosePriceData(@Query("exchange") String exchange,
                                                                     @Query("market") String market,
                                                                     @Query("symbol") String symbol);

    /**
     * Sends the very same request as getNDayClosePriceData but parses the body into FdResult of
     * StockDetail; each method makes its own request, so subscribing to both fetches the data
     * twice.
     */
    @GET("api/1/stock/detailv1")
    Observable<Result<FdResult<StockDetail>>> getNDayClosePrice(@Query("exchange") String exchange,
                                                                 @Query("market") String market,
                                                                 @Query("symbol") String symbol);

    //获取个股标签
    @GET("api/2/stock/quotes/getStockThemes")
    Observable<SinaResult<List<StockTheme>>> getPankouList(@Query("symbol") String symbol);

    //获取主题下相关的股票
    @GET("api/2/stock/quotes/getThemesStocks")
    Observable<SinaResult<List<ThemeStock>>> getThemesStocks(@Query("themeId") String themeId);

    //获取今日ETF推荐
    @GET("api/1/gmg/quote/gethkusetfrecommend")
    Observable<Result<List<TodayETFResult>>> getTodayETFData();

    /**
     * Takes platecode, sortname, sorttype, pageNo and pageSize in the same order and with the same
     * types as getUsETFQuoteList, and differs only in its path, so switching market means
     * switching method. All five values, including the int sorttype, go into the query string; for
     * example, sorttype 1, pageNo 2 and pageSize 20 add sorttype=1&pageNo=2&pageSize=20.
     */
    @GET("api/1/stock/quote/gethketfplatestock")
    Observable<Result<List<EtfQuoteList>>> getHkETFQuoteList(@Query("platecode") String platecode,
                                                              @Query("sortname") String sortname,
                                                              @Query("sorttype") int sorttype,
                                                              @Query("pageNo") int pageNo,
                                                              @Query("pageSize") int pageSize);

    //获取美股ETF板块行情
    @GET("api/1/stock/quote/getusetfplatestock")
    Observable<Result<List<EtfQuoteList>>> getUsETFQuoteList(@Query("platecode") String platecode,
                                                              @Query("sortname") String sortname,
                                                              @Query("sorttype") int sorttype,
                                                              @Query("pageNo") int pageNo,
                                                              @Query("pageSize") int pageSize);

    /**
     * Takes market and instCode, the same pair as getFiveDayCapital and getCapitalAnalysisAll, so
     * one stock's two values can feed all three calls; this one sits under stock/quote/stock,
     * while the other two are under stock/quotes.
     */
    @GET("api/1/stock/quote/stock/getcapitalflow/day")
    Observable<Result<List<DayCapitalFlow>>> getDayCapitalflow(@Query("market") String market,
                                                                @Query("instCode") String instCode);

    /**
     * No parameters, so the URL is fixed and every call requests the same resource; the body is
     * read as one FundPHData object.
     */
    @GET("api/1/stock/quote/stock/getHsgDetailall")
    Observable<Result<FundPHData>> getFundPHList();

    /**
     * Also a fixed URL with no parameters, but its body is read as a list of FundListData rather
     * than as a single object like getFundPHList.
     */
    @GET("api/1/stock/quote/stock/gethsgtsapitalhistory")
    Observable<Result<List<FundListData>>> getFundList();

    /**
     * Same market and instCode parameters as getDayCapitalflow, sent in that order; the body is
     * read as a list of FiveDayCapital.
     */
    @GET("api/1/stock/quotes/getfivedaycapital")
    Observable<Result<List<FiveDayCapital>>> getFiveDayCapital(@Query("market") String market,
                                                                @Query("instCode") String instCode);

    /**
     * Third call keyed by market and instCode; its body is also a list, so reading a single
     * CapitalAnalysisAll means picking an element from it.
     */
    @GET("api/1/stock/quotes/capitalAnalysisall")
    Observable<Result<List<CapitalAnalysisAll>>> getCapitalAnalysisAll(@Query("market") String market,
                                                                        @Query("instCode") String instCode);

    /**
     * Keyed by one symbol, with a path directly under api/1 rather than under stock; the body is
     * read as a list of SearchAIHotStock.
     */
    @GET("api/1/getcorrelationlist")
    Observable<Result<List<SearchAIHotStock>>> getFuList(@Query("symbol") String symbol);

    //获取自选新闻和公告
    @POST("api/1/stock/optional/newsv3")
    Observable<OptionalNewsResult<OptionalNewsReponseBean<List<OptionalNewsReponseListBean>>>> fetchOptionalNewsAndNotice(
            @Body OptionalNewsRequestBean optionalNewsRequestBean);

    //查询港股ETF前五股票
    @GET("api/1/stock/quote/gethketftop5stock")
    Observable<Result<GZStockResult>> geHKEtfList();

    //查询港股资金流向
    @GET("api/1/gmg/quote/getHkRTCapitalFlow")
    Observable<Result<List<QuoteCapitalFlow>>> geHKCapitalFlow();

    //查询美股资金流向
    @GET("api/1/gmg/quote/getUSRTCapitalFlow")
    Observable<Result<List<QuoteCapitalFlow>>> geUSCapitalFlow();

    //获取股票三个月的资金流向
    @GET("api/1/gmg/quote/getHk3MonthCapitalFlow")
    Observable<Result<List<CapticalFlowData>>> get3MothonCapticalFlow();

    //获取股票三个月的资金流向
    @GET("api/1/gmg/quote/getUS3MonthCapitalFlow")
    Observable<Result<List<CapticalFlowData>>> get3MothonCapticalFlowUs();

    //获取港股热门分类的信息
    @GET("api/1/gmg/quote/getHKHotGroup")
    Observable<Result<List<GGHotGroupList>>> geHkHotGroup(@Query("platecode") String platecode,
                                                           @Query("sortname") String sortname,
                                                           @Query("sorttype") int sorttype,
                                                           @Query("pageNo") int pageNo,
                                                           @Query("pageSize") int pageSize);

    // 热门分类总标签
    @GET("api/1/gmg/quote/getHKHotGroupall")
    Observable<Result<GGHotGroup>> geHotGroupAll();

    //港股资金流向排行
    @GET("api/1/gmg/quote/getHKCapitalFlow")
    Observable<Result<List<QuotationAnalysisListModel>>> capticalRank(@Query("platecode") String platecode,
                                                                       @Query("sortname") String sortname,
                                                                       @Query("sorttype") String sortype,
                                                                       @Query("pageNo") int pageNo,
                                                                       @Query("pageSize") int pageSize);

    /**
     * Mirrors capticalRank with the same five parameters, including sorttype typed as a String
     * rather than the int used by the ETF lists. Query values are turned into text either way, so
     * sorttype "1" here and sorttype 1 in getUsETFQuoteList both put sorttype=1 in the URL, while
     * a null String sorttype here leaves the parameter out.
     */
    @GET("api/1/gmg/quote/getUSCapitalFlow")
    Observable<Result<List<QuotationAnalysisListModel>>> capticalRankUs(@Query("platecode") String platecode,
                                                                         @Query("sortname") String sortname,
                                                                         @Query("sorttype") String sortype,
                                                                         @Query("pageNo") int pageNo,
                                                                         @Query("pageSize") int pageSize);

    //获取港股mainRatio
    @GET("api/1/gmg/quote/getHKMainRatio")
    Observable<Result<List<QuotationAnalysisListModel>>> mainForceRank(@Query("platecode") String platecode,
                                                                        @Query("sortname") String sortname,
                                                                        @Query("sorttype") String sortype,
                                                                        @Query("pageNo") int pageNo,
                                                                        @Query("pageSize") int pageSize);

    /**
     * Mirrors mainForceRank with the same parameters and the same String sorttype; only the path
     * differs, so the HK and US rankings can be fetched with one set of arguments.
     */
    @GET("api/1/gmg/quote/getUSMainRatio")
    Observable<Result<List<QuotationAnalysisListModel>>> mainForceRankUs(@Query("platecode") String platecode,
                                                                          @Query("sortname") String sortname,
                                                                          @Query("sorttype") String sortype,
                                                                          @Query("pageNo") int pageNo,
                                                                          @Query("pageSize") int pageSize);

    /**
     * 投资日历
     **/
    @GET("api/1/stock/quote/v30/log/{type}")
    Observable<CalenderResult<CalendarModel>> getCalendarData(@Path("type") String type, @Query("date") String date);

    //条件选股
    @POST("api/1/gmg/quotes/stockChoose")
    Observable<Result<StockChooseResult>> getStockChoose(@Body StockPickerDetailBean stockPickerDetailBean);

    /**
     * Posts the same StockPickerDetailBean type as getStockChoose and reads the same
     * StockChooseResult type; only the /quantity path differs, so one bean can be sent to both.
     * The bean becomes the request body through the Retrofit instance's converter, not through
     * form fields.
     */
    @POST("api/1/gmg/quotes/stockChoose/quantity")
    Observable<Result<StockChooseResult>> getStockChooseNum(@Body StockPickerDetailBean stockPickerDetailBean);

    @POST("api/1/stock/quote/caixun/curhq/getcloudinplatestock")
    Observable<Result<List<IndexBKQuote>>> getBKQuote(@Body RequetBKQuote requetBKQuote);

    //查询ETF涨跌分布
    @GET("api/1/gmg/quote/gethkusetfupanddown")
    Observable<Result<EtfOverviewDistribution>> getEtfOverviewDistribution(@Query("market") String market);

    //查询资金流向历史
    @GET("/go-stock-quote-hk/api/1/gethistorydata")
    Observable<Result<FinanceHistoryResult>> getFinanceHistory(@Query("secucode") String secucode);

    //查询经纪商数据
    @GET("/go-stock-quote-hk/api/1/getbroker")
    Observable<Result<FinanceBrokerResult>> getFinanceBroker(@Query("secucode") String secucode);

    //相关衍生品列表
    @GET("/go-stock-quote-hk/derivative/getRotationSyndromeInfo")
    Observable<Result<DerivativeListResult>> getRelevantDerivativeList(@Query("secucode") String secucode,
                                                                                                @Query("sortType") String sortType,
                                                                                                @Query("pageNo") int pageNo,
                                                                                                @Query("pageSize") int pageSize,
                                                                                                @Query("types") int types,
                                                                                                @Query("sortFlag") int sortFlag,
                                                                                                @Query("maturityDate") int maturityDate,
                                                                                                @Query("gearing") int gearing,
                                                                                                @Query("moneyness") int moneyness,
                                                                                                @Query("market") String market);

    //关联衍生品盘口信息
    @GET("/go-stock-quote-hk/derivative/handicapInfo")
    Observable<Result<DerivativePankouData>> getDerivativePankouData(@Query("secucode") String secucode);


}

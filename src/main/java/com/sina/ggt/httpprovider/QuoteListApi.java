/*
 * Declares the Retrofit endpoints for quote lists, rankings, plates, fund flow, finance and news
 * data. Retrofit turns each annotated method into an HTTP request against the base URL of the
 * Retrofit instance it is created from. Paths have no leading slash, so they are added to that
 * base URL's path instead of replacing it. GET methods send @Query parameters in the URL, @Body
 * methods send an object written by the converter, and @FormUrlEncoded methods send @Field pairs
 * as a form body. Replies come in several envelopes (Result, GGResult, SinaResult, FdResult,
 * NewResult or a bare type), so each caller must unwrap the shape its method declares.
 */
package com.sina.ggt.httpprovider;

import com.lorneza.data.result.ComexListResult;
import com.lorneza.data.result.FdResult;
import com.sina.ggt.httpprovider.data.AhStock;
import com.sina.ggt.httpprovider.data.BKCloudRequest;
import com.sina.ggt.httpprovider.data.BKCloudResult;
import com.sina.ggt.httpprovider.data.BKFinanceRequest;
import com.sina.ggt.httpprovider.data.BKFinanceResult;
import com.sina.ggt.httpprovider.data.BKPlateComponentRequest;
import com.sina.ggt.httpprovider.data.BKPlateComponentResult;
import com.sina.ggt.httpprovider.data.BKPlateRequest;
import com.sina.ggt.httpprovider.data.BKPlateResult;
import com.sina.ggt.httpprovider.data.ChoiceMainSubject;
import com.sina.ggt.httpprovider.data.DkStock;
import com.sina.ggt.httpprovider.data.ExchangeResult;
import com.sina.ggt.httpprovider.data.FundDetailInfo;
import com.sina.ggt.httpprovider.data.GGRankGemResult;
import com.sina.ggt.httpprovider.data.GGRankMainResult;
import com.sina.ggt.httpprovider.data.GGRankResult;
import com.sina.ggt.httpprovider.data.GGResult;
import com.sina.ggt.httpprovider.data.GMHotPlateResult;
import com.sina.ggt.httpprovider.data.GMHotPlateSubResult;
import com.sina.ggt.httpprovider.data.GMHotStockResult;
import com.sina.ggt.httpprovider.data.GZStockResult;
import com.sina.ggt.httpprovider.data.HSHotRankQuote;
import com.sina.ggt.httpprovider.data.HSRankQuoteRequest;
import com.sina.ggt.httpprovider.data.HSRankQuoteResult;
import com.sina.ggt.httpprovider.data.SearchHotStock.HotStock;
import com.sina.ggt.httpprovider.data.MGETFDetailResult;
import com.sina.ggt.httpprovider.data.MGETFResult;
import com.sina.ggt.httpprovider.data.MGRankPageResult;
import com.sina.ggt.httpprovider.data.MGRankResult;
import com.sina.ggt.httpprovider.data.NewResult;
import com.sina.ggt.httpprovider.data.OldSearchResult;
import com.sina.ggt.httpprovider.data.OverviewCount;
import com.sina.ggt.httpprovider.data.OverviewDistribution;
import com.sina.ggt.httpprovider.data.ProfitStock;
import com.sina.ggt.httpprovider.data.QuantificatHistoryData;
import com.sina.ggt.httpprovider.data.Quantificate;
import com.sina.ggt.httpprovider.data.QuoteAlarm;
import com.sina.ggt.httpprovider.data.QuoteSectorResult;
import com.sina.ggt.httpprovider.data.RFDataList;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.SearchAIHotStock;
import com.sina.ggt.httpprovider.data.SectorDetail;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.sina.ggt.httpprovider.data.StockTheme;
import com.sina.ggt.httpprovider.data.ThemeStock;
import com.sina.ggt.httpprovider.data.TodayPosition;
import com.sina.ggt.httpprovider.data.UpDropData;
import com.sina.ggt.httpprovider.data.UsIndexComponentResult;
import com.sina.ggt.httpprovider.data.ZTGeneData;
import com.sina.ggt.httpprovider.data.optional.fundFlow.OptionalFundFlowRequestBean;
import com.sina.ggt.httpprovider.data.optional.fundFlow.OptionalFundFlowResponseBean;
import com.sina.ggt.httpprovider.data.optional.hotstock.HotStockData;
import com.sina.ggt.httpprovider.data.optional.hotstock.HotStockResult;
import com.sina.ggt.httpprovider.data.quote.CapitalAnalysis;
import com.sina.ggt.httpprovider.data.quote.HSGTDetailResult;
import com.sina.ggt.httpprovider.data.quote.HSGTStockResult;
import com.sina.ggt.httpprovider.data.quote.HSGTUpdropStock;
import com.sina.ggt.httpprovider.data.quote.HSGTVisableFundResult;
import com.sina.ggt.httpprovider.data.quote.HkUsQuoteNews;
import com.sina.ggt.httpprovider.data.quote.HsDividendDistributionResult;
import com.sina.ggt.httpprovider.data.quote.HsFinancialBusinessYear;
import com.sina.ggt.httpprovider.data.quote.HsFinancialReportResult;
import com.sina.ggt.httpprovider.data.quote.HsFinancialResult;
import com.sina.ggt.httpprovider.data.quote.HsFundResult;
import com.sina.ggt.httpprovider.data.quote.HsIntroduceResult;
import com.sina.ggt.httpprovider.data.quote.HsShareHolderResult;
import com.sina.ggt.httpprovider.data.quote.PageList;

import okhttp3.RequestBody;

import rx.Observable;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface QuoteListApi {
    /**
     * Takes no parameters; the whole list comes back inside the Result envelope in one reply.
     */
    @GET("api/1/stock/quote/stock/getAHReal")
    Observable<Result<List<AhStock>>> getAHReal();

    /**
     * Shares its path with getMultiaspectHotStockList. This form sends only the paging pair, and
     * both are primitives, so both always appear in the URL.
     */
    @GET("api/1/stock/GetDKStockList")
    Observable<Result<List<DkStock>>> getDKStocksList(@Query("pageNo") int page, @Query("pageSize") int pageSize);

    /**
     * The int sort is written into the URL as decimal text, so sort=2 becomes "sort=2".
     */
    @GET("api/1/stock/quotes/getRjhyBack")
    Observable<Result<GZStockResult>> getGZStock(@Query("code") String code, @Query("sort") int sort);

    /**
     * Returns the ranking in one Result with no paging, unlike the board-specific HK calls below.
     */
    @GET("api/1/stock/quotes/getHKQuoteRank")
    Observable<Result<GGRankResult>> getGGStockRank();

    /**
     * The body is parsed straight into GGRankMainResult with no Result envelope. Paging here uses
     * the wire names page and num rather than pageNo and pageSize.
     */
    @GET("api/1/stock/quotes/getHKMainBoardRank")
    Observable<GGRankMainResult> getHKMainBoardRank(@Query("type") String type, @Query("page") int page, @Query("num") int num);

    /**
     * asc is an int flag sent as text, so asc=1 yields "asc=1"; node, sort and paging are passed
     * on unchanged.
     */
    @GET("api/1/stock/quotes/getHKGemBoardRank")
    Observable<GGRankGemResult> getHKGemBoardRank(@Query("node") String node, @Query("sort") String sort, @Query("asc") int asc, @Query("page") int page, @Query("num") int num);

    /**
     * Takes no parameters and is unpaged; getMGStockRankPage below is the paged call with market
     * and sort arguments.
     */
    @GET("api/1/stock/quotes/getQuoteRank")
    Observable<Result<MGRankResult>> getMGStockRank();

    /**
     * The reply is parsed as a bare MGRankPageResult, and pageNo and pageSize are the wire names
     * here.
     */
    @GET("api/1/stock/quotes/getQuoteRankPage")
    Observable<MGRankPageResult> getMGStockRankPage(@Query("market") String market, @Query("sort") String sort, @Query("asc") int asc, @Query("pageNo") int pageNo, @Query("pageSize") int pageSize);

    @GET("api/1/stock/hotRank")
    Observable<Result<List<HSHotRankQuote>>> getHSHotRank(@Query("sort") String sort, @Query("asc") int asc, @Query("pageNo") int pgNo, @Query("pageSize") int pgSize);

    /**
     * Both strings go into the URL, and Retrofit leaves a null applicationCode or category out of
     * the query.
     */
    @GET("api/1/stock/quotes/getETFBK")
    Observable<Result<MGETFResult>> getMGETF(@Query("applicationCode") String applicationCode, @Query("category") String category);

    /**
     * A single-code lookup whose detail arrives inside Result.
     */
    @GET("api/1/stock/quotes/getQuoteETFDetail")
    Observable<Result<MGETFDetailResult>> getMGETFDetail(@Query("code") String code);

    /**
     * 板块行情
     */
    @POST("api/1/stock/quote/stockRank")
    Observable<Result<HSRankQuoteResult>> getHSStockRank(@Body HSRankQuoteRequest request);

    /**
     * 板块-行业板块排行
     */
    @POST("api/1/stock/quote/plateRank")
    Observable<Result<BKPlateResult>> getPlateRank(@Body BKPlateRequest request);

    /**
     * 板块-热门云概念板块查询
     */
    @POST("api/1/stock/quote/cloudPlateRank")
    Observable<BKCloudResult> getCloudPlateQuoteList(@Body BKCloudRequest request);

    /**
     * 板块-板块成分股排行接口
     */
    @POST("api/1/stock/quote/components")
    Observable<Result<BKPlateComponentResult>> getPlateRankComponents(@Body BKPlateComponentRequest request);

    /**
     * Posts the same BKFinanceRequest to the same path as getPlateFinanceRank below, so both
     * methods send an identical request and parse the same reply type.
     */
    @POST("api/1/stock/quote/queryPlateFinanceRank")
    Observable<Result<BKFinanceResult>> getFinanceRank(@Body BKFinanceRequest request);

    /**
     * Either this method or getFinanceRank above can be called with the same request object.
     */
    @POST("api/1/stock/quote/queryPlateFinanceRank")
    Observable<Result<BKFinanceResult>> getPlateFinanceRank(@Body BKFinanceRequest request);

    /**
     * Uses the GGResult envelope; type is a primitive int, so it is always sent.
     */
    @GET("api/1/stock/quotes/getHotStocks")
    Observable<GGResult<GMHotStockResult>> getGMHotStock(@Query("type") int type);

    /**
     * Same envelope and type parameter as getGMHotStock, but the reply is parsed into
     * GMHotPlateResult.
     */
    @GET("api/1/stock/quotes/getHotBK")
    Observable<GGResult<GMHotPlateResult>> getGMHotPlate(@Query("type") int type);

    /**
     * Adds a code alongside the same int type and parses the reply as GMHotPlateSubResult.
     */
    @GET("api/1/stock/quotes/getBoardStocks")
    Observable<GGResult<GMHotPlateSubResult>> getGMHotPlateSub(@Query("type") int type, @Query("code") String code);

    @FormUrlEncoded
    @POST("api/1/stock/quotes/getRandomStocks")
    Observable<HotStockResult<HotStockData>> fetchHotStock(@Field("symbol") String symbols, @Field("num")Integer num);

    /**
     * The two int switches travel as enable_index and search_derivative, and the token goes in the
     * form body rather than a header.
     */
    @FormUrlEncoded
    @POST("api/1/stock/quote/search")
    Observable<OldSearchResult> search(@Field("token") String token,
                                        @Field("keyword") String keyword,
                                        @Field("enable_index") int indexEnable,
                                        @Field("search_derivative") int derivative
    );

    /**
     * Takes no arguments; the reply is parsed as a bare ExchangeResult.
     */
    @GET("api/1/stock/quotes/getExchangeRate")
    Observable<ExchangeResult> getExchangeRate();

    /**
     * Wraps ProfitStock in the SinaResult envelope rather than Result.
     */
    @GET("api/1/stock/getStock50Free")
    Observable<SinaResult<ProfitStock>> getStock50FreeList();

    /**
     * Same HotStock element type as getStockFilterList, which adds filters and uses a different
     * path.
     */
    @GET("api/1/stock/GetStock50List")
    Observable<Result<List<HotStock>>> getStock50List();

    /**
     * All three filters are primitive ints and so always sent; the Java names quality, main and
     * trend map to whfl, zjlr and dtqs.
     */
    @GET("api/1/stock/GetFilteredStock50List")
    Observable<Result<List<HotStock>>> getStockFilterList(@Query("whfl") int quality, @Query("zjlr") int main, @Query("dtqs") int trend);

    /**
     * 量化复盘的历史数据
     */
    @GET("api/1/stock/GetStockTrendPublic")
    Observable<Result<List<QuantificatHistoryData>>> getQuantificatHistory();

    /**
     * 量化复盘的最近数据
     */
    @GET("api/1/stock/GetWeekStocksPool")
    Observable<Result<Quantificate>> getQuantificateDatas();

    /**
     * 异动提示
     */
    @GET("api/1/stock/quote/getalarms")
    Observable<Result<List<QuoteAlarm>>> getQuoteAlarms(@Query("from") long from,
                                                         @Query("to") long to,
                                                         @Query("limit") int limit,
                                                         @Query("ruleType") int ruleType
    );


    /**
     * Takes no arguments; the reply uses the SinaResult envelope.
     */
    @GET("api/1/stock/getTodayPosition")
    Observable<SinaResult<TodayPosition>> getTodayPosition();

    @GET("api/1/stock/hotSearch?limit=9")
    Observable<Result<List<SearchAIHotStock>>> getHotStockListAI();

    /**
     * Declared with the raw Result type, so any payload reaches the caller untyped.
     */
    @FormUrlEncoded
    @POST("api/1/stock/hotSearch/add")
    Observable<Result> addHotSearch(@Field("market") String market, @Field("symbol") String symbol);

    /**
     * isHot is written as the text true or false, while the direction and orderBy strings pass
     * through as given.
     */
    @GET("api/1/stock/board")
    Observable<Result<QuoteSectorResult>> getTodayFocus(@Query("direction") String direction, @Query("isHot") boolean isHot,
                                                         @Query("orderBy") String orderBy, @Query("pageSize") int pageSize);

    /**
     * Looks up one board by boardId and returns a Result of SectorDetail.
     */
    @GET("api/1/stock/board/stocks")
    Observable<Result<SectorDetail>> querySectorDetail(@Query("boardId") String boardId);

    /**
     * First of four calls under the quote/stock path that share the GGResult envelope.
     */
    @GET("api/1/stock/quote/stock/gethslist")
    Observable<GGResult<HSGTVisableFundResult>> getHSGTVisableFundList();

    @GET("api/1/stock/quote/stock/getHsgDetail")
    Observable<GGResult<HSGTDetailResult>> getHsgDetail(@Query("type") String type);

    /**
     * date is sent as the caller's string, so the caller decides its format, not this interface.
     */
    @GET("api/1/stock/quote/stock/getHsgStock")
    Observable<GGResult<HSGTStockResult>> getHsgStockList(@Query("type") String type, @Query("date") String date);

    /**
     * The payload is a bare list inside GGResult, not a wrapper object.
     */
    @GET("api/1/stock/quote/stock/hkInlandStock")
    Observable<GGResult<List<HSGTUpdropStock>>> getHsgStockUpdropList(@Query("type") String type);

    /**
     * The three filters are boxed, so passing null leaves that parameter out. For example,
     * quality=null, main=1, trend=null, pageNo=1, pageSize=20 sends only
     * zjlr=1&pageNo=1&pageSize=20.
     */
    @GET("api/1/stock/GetDKStockList")
    Observable<Result<List<DkStock>>> getMultiaspectHotStockList(@Query("whfl") Integer quality,
                                                                  @Query("zjlr") Integer main,
                                                                  @Query("dtqs") Integer trend,
                                                                  @Query("pageNo") int pageNo,
                                                                  @Query("pageSize") int pageSize);

    //获取指数成分股
    @GET("api/1/stock/quotes/getComponent")
    Observable<UsIndexComponentResult> getUSIndexComponent(
            @Query("symbol") String symbol,//美股指数code
            @Query("asc") int asc,//排序0.降序1.升序
            @Query("pageNo") int pageNo,
            @Query("pageSize") int pageSize
    );

    /**
     * This and the other RequestBody calls take a prebuilt body rather than a typed request, so
     * building the field layout is left to the caller.
     */
    @POST("api/1/stock/quotes/getStockNDayFinance")
    Observable<HsFundResult> getHsFund(@Body RequestBody body);

    /**
     * The reply is parsed straight into HsCompanyMasterResult with no envelope.
     */
    @GET("api/1/stock/quote/finance/corpManager")
    Observable<HsCompanyMasterResult> getHsCorpManager(@Query("market") String market,
                                                        @Query("code") String code);

    /**
     * types goes as one string. Each key of the reply's JSON object becomes a key of the HashMap,
     * holding its OverviewCount value.
     */
    @GET("api/1/stock/quote/caixun/curhq/QueryRFCount")
    Observable<Result<HashMap<String, OverviewCount>>> getOverviewCount(@Query("types") String types);

    /**
     * Takes no arguments and shares UpDropData with the US variant below, so one reply type serves
     * both paths.
     */
    @GET("api/1/stock/market/hkUpDownInfo")
    Observable<Result<UpDropData>> getOverviewDistribution();

    /**
     * Same reply shape as getOverviewDistribution, but on a separate path.
     */
    @GET("api/1/stock/market/usUpDownInfo")
    Observable<Result<UpDropData>> getOverviewDistributionUS();

    /**
     * Despite the shared name stem, this returns OverviewDistribution, not UpDropData.
     */
    @GET("api/1/stock/quote/caixun/market/waveDistribution")
    Observable<Result<OverviewDistribution>> getOverviewHKDistribution();

    /**
     * Uses the FdResult envelope; the token travels as a URL query parameter alongside symbol and
     * exchange.
     */
    @GET("api/1/stock/quote/comexList")
    Observable<FdResult<ComexListResult>> getComexList(@Query("token") String token, @Query("symbol") String symbol, @Query("exchange") String exchange);

    /**
     * Same FdResult envelope as getComexList, keyed only by market.
     */
    @GET("api/1/stock/quote/caixun/curhq/QueryRFCountByMarket")
    Observable<FdResult<RFDataList>> queryRFCountByMarket(@Query("market") String market);

    /**
     * The converter writes the request bean, so its field names become the JSON keys.
     */
    @POST("api/1/stock/quote/queryOptionalStockFinanceRank")
    Observable<Result<List<OptionalFundFlowResponseBean>>> getOptionalFundFlow(@Body OptionalFundFlowRequestBean body);

    /**
     * LinkedHashMap keeps the key order of the reply's JSON object, so entries come back in the
     * order the server sent them.
     */
    @GET("api/1/stock/quotes/getLv2Day5Info")
    Observable<SinaResult<LinkedHashMap<String, FundDetailInfo>>> getFiveDaysFundInfo(@Query("symbol") String symbol);

    /**
     * Same FundDetailInfo type as the five-day map, here as a single value in SinaResult.
     */
    @GET("api/1/stock/quotes/getLv2AdayInfo")
    Observable<SinaResult<FundDetailInfo>> getRecentFundInfo(@Query("symbol") String symbol);

    /**
     * Uses Result rather than SinaResult for the same FundDetailInfo, so it is unwrapped
     * differently from getRecentFundInfo.
     */
    @GET("api/1/stock/quotes/getLv2AdayMin")
    Observable<Result<FundDetailInfo>> getRecentFundGatherInfo(@Query("symbol") String symbol);

    /**
     * Parsed as a bare HsFinancialResult, with market and code as query parameters.
     */
    @GET("api/1/stock/quote/finance/report")
    Observable<HsFinancialResult> getHsFinance(@Query("market") String market,
                                                      @Query("code") String code);

    /**
     * typeField is sent under the wire name field, and the int type as its decimal text.
     */
    @GET("api/1/stock/quote/finance/report/index")
    Observable<HsFinancialReportResult> getHsFinanceReport(@Query("market") String market,
                                                            @Query("code") String code,
                                                            @Query("source") String source,
                                                            @Query("field") String typeField,
                                                            @Query("type") int type);

    /**
     * Returns a list of HsFinancialBusinessYear inside Result for the given market and code.
     */
    @GET("api/1/stock/quote/finance/report/businessYear")
    Observable<Result<List<HsFinancialBusinessYear>>> getHsFinanceYear(@Query("market") String market,
                                                                        @Query("code") String code);

    /**
     * The Java parameter type is sent under the wire name types, and results come as a PageList
     * inside Result.
     */
    @GET("api/1/stock/articlesv2")
    Observable<Result<PageList<HkUsQuoteNews>>> getNewsList(@Query("market") String market,
                                                      @Query("symbol") String symbol,
                                                      @Query("pageNo") int pageNo,
                                                      @Query("pageSize") int pageSize,
                                                      @Query("types") String type);

    @POST("api/1/stock/quotes/getDividendDistribution")
    Observable<HsDividendDistributionResult> getHsDividendDistribution(@Body RequestBody body);

    @POST("api/1/stock/quotes/getAShareProfile")
    Observable<HsIntroduceResult> getHsIntroduction(@Body RequestBody body);

    @POST("api/1/stock/quotes/getAShareHolder")
    Observable<HsShareHolderResult> getHsShareHolder(@Body RequestBody body);

    /**
     * 盘口中主题个股的接口
     */
    @GET("api/2/stock/quotes/getStockThemes")
    Observable<SinaResult<List<StockTheme>>> getPankouList(@Query("symbol") String symbol);

    /**
     * 全部主题的接口
     */
    @GET("api/2/stock/quotes/getThemesStocks")
    Observable<SinaResult<List<ThemeStock>>> getThemesStocks(@Query("themeId") String symbol);

    /**
     * 获取异动详情。
     */
    @GET("api/1/stock/quote/gene")
    Observable<Result<ZTGeneData>> queryZTGene(@Query("market") String symbol, @Query("symbol") String exchange);

    /**
     * The argument names do not match the wire names: symbol is sent as market, exchange as
     * exchange and symbol2 as symbol. Callers must pass them in that order.
     */
    @GET("api/1/stock/quotes/capitalAnalysis")
    Observable<NewResult<CapitalAnalysis>> getHkUsFund(@Query("market") String symbol,
                                                        @Query("exchange") String exchange,
                                                        @Query("symbol") String symbol2);

    //沪深A股精选
    @GET("api/1/symbol/choiceness")
    Observable<Result<Map<Integer, List<ChoiceMainSubject.SelectStock>>>> getSubjectStock(@Query("type") String code);

}

/*
 * Declares Retrofit GET endpoints under api/openapi.php, each named as a service and method pair,
 * and every method returns an RxJava 1 Observable of SinaResult around its typed payload. Retrofit
 * builds the implementation at runtime, so no request goes out until a caller subscribes, and each
 * subscription issues its own call. The methods share no state and can be called in any order.
 * Most take no argument or only a stock code sent as the symbol query parameter.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.DkStock;
import com.sina.ggt.httpprovider.data.HotExamineStock;
import com.sina.ggt.httpprovider.data.SearchHotStock.HotStock;
import com.sina.ggt.httpprovider.data.MarketCloud;
import com.sina.ggt.httpprovider.data.MwTop;
import com.sina.ggt.httpprovider.data.NewsStock;
import com.sina.ggt.httpprovider.data.OptionalNews;
import com.sina.ggt.httpprovider.data.PerspectiveStockResult;
import com.sina.ggt.httpprovider.data.ProfitStock;
import com.sina.ggt.httpprovider.data.QuantificatHistoryData;
import com.sina.ggt.httpprovider.data.SinaResult;
import com.sina.ggt.httpprovider.data.Star;
import com.sina.ggt.httpprovider.data.StockTheme;
import com.sina.ggt.httpprovider.data.StockType;
import com.sina.ggt.httpprovider.data.ThemeStock;
import com.sina.ggt.httpprovider.data.TodayPosition;

import rx.Observable;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SinaTouZiApi {

    /**
     * Pages through results: p carries the page number and num the page size. Both are primitive
     * ints, so both are always sent.
     */
    @GET("api/openapi.php/PerspectiveService.perspectiveStock")
    Observable<SinaResult<PerspectiveStockResult>> getPerspectiveStockList(@Query("p") int pageno,
                                                                            @Query("num") int pagesize);

    /**
     * The count is typed as a String payload, so any numeric use needs parsing by the caller.
     */
    @GET("api/openapi.php/PerspectiveService.getToday")
    Observable<SinaResult<String>> getTodayExamineCount();

    @GET("api/openapi.php/PerspectiveService.getTotal")
    Observable<SinaResult<String>> getHistoryExamineCount();

    @GET("api/openapi.php/PerspectiveService.getTodayHot")
    Observable<SinaResult<List<HotExamineStock>>> getHotExamineStocks();

    @GET("api/openapi.php/PerspectiveService.getStar")
    Observable<SinaResult<List<Star>>> getStarList();

    @GET("api/openapi.php/TouziFreeService.getStock50Free")
    Observable<SinaResult<ProfitStock>> getStock50FreeList();

    /**
     * symbols is sent as one query value, so joining several codes into it is left to the caller;
     * Retrofit URL-encodes the string.
     */
    @GET("api/openapi.php/TouziNewsService.getGroupNews")
    Observable<SinaResult<List<OptionalNews>>> getOptionalNews(@Query("symbols") String symbols);

    /**
     * The fixed num=101 and direction=lt stay in the path and symbol and date are appended after
     * them, so callers choose only the stock and reference date, not the count or direction. A
     * null date is left out of the query.
     */
    @GET("api/openapi.php/TouziNewsService.getSymbolsNews?num=101&direction=lt")
    Observable<SinaResult<List<OptionalNews>>> getIndividualNewsList(@Query("symbol") String symbol, @Query("date") String date);

    @GET("api/openapi.php/TouziF10Service.getSymbolsAnno?num=101&direction=lt")
    Observable<SinaResult<List<OptionalNews>>> getIndividualAnnouncementList(@Query("symbol") String symbol, @Query("date") String date);

    @GET("api/openapi.php/TouziFreeService.getTodayPosition")
    Observable<SinaResult<TodayPosition>> getTodayPosition();

    @GET("api/openapi.php/TouziFreeService.getCloud")
    Observable<SinaResult<MarketCloud>> getMarketCloud(@Query("symbol") String symbol);

    /**
     * The payload is a raw HashMap, so keys and value types are unchecked at compile time and
     * readers must cast.
     */
    @GET("api/openapi.php/ThemeHqService.getSymbolFlag")
    Observable<SinaResult<HashMap>> getOperationSuggest(@Query("symbol") String symbol);

    @GET("api/openapi.php/TouziFreeService.getStock50List")
    Observable<SinaResult<List<HotStock>>> getStock50List();

    @GET("api/openapi.php/TzyFreeService.getAData")
    Observable<SinaResult<StockType>> getStockType(@Query("symbol") String symbol);

    /**
     * Unlike getOperationSuggest, this map is typed as String keys to Integer values.
     */
    @GET("api/openapi.php/TzyFreeService.getStockEmotion")
    Observable<SinaResult<HashMap<String, Integer>>> getStockEmotion(@Query("symbol") String symbol);

    @GET("api/openapi.php/TzyFreeService.getStockThemes")
    Observable<SinaResult<List<StockTheme>>> getStockThemes(@Query("symbol") String symbol);

    @GET("api/openapi.php/TzyFreeService.getThemesStocks")
    Observable<SinaResult<List<ThemeStock>>> getThemeStocks(@Query("theme_id") String themeId);

    @GET("api/openapi.php/WeekStocksService.getStockTrendPublic")
    Observable<SinaResult<List<QuantificatHistoryData>>> getQuantificatHistory();

    @GET("api/openapi.php/TzyFreeService.stockNewsLists")
    Observable<SinaResult<List<NewsStock>>> getStockNewsLists();

    /**
     * The concatenation folds into one constant, so every page is requested with num=12 and only p
     * varies per call.
     */
    @GET("api/openapi.php/TzyFreeService.getDKStocksList" + "?num=12")
    Observable<SinaResult<List<DkStock>>> getDKStocksList(@Query("p") int pageNo);

    @GET("api/openapi.php/TzyFreeService.mwtt")
    Observable<SinaResult<List<MwTop>>> getMWTopList();
}

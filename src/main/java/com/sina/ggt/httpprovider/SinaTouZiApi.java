package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.DkStock;
import com.sina.ggt.httpprovider.data.HotExamineStock;
import com.sina.ggt.httpprovider.data.HotStock;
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

import reactive.Observable2;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Every path is relative, so it resolves under the base URL path of the client that builds this
 * interface. Each call names one Service.method on the same openapi.php entry point, and every
 * response is wrapped in SinaResult.
 */
public interface SinaTouZiApi {

    /**
     * Both ints are primitives, so both are always sent. Page 2 of 20, for example, becomes
     * perspectiveStock?p=2&num=20.
     */
    @GET("api/openapi.php/PerspectiveService.perspectiveStock")
    Observable2<SinaResult<PerspectiveStockResult>> getPerspectiveStockList(@Query("p") int pageno,
                                                                            @Query("num") int pagesize);

    @GET("api/openapi.php/PerspectiveService.getToday")
    Observable2<SinaResult<String>> getTodayExamineCount();

    @GET("api/openapi.php/PerspectiveService.getTotal")
    Observable2<SinaResult<String>> getHistoryExamineCount();

    @GET("api/openapi.php/PerspectiveService.getTodayHot")
    Observable2<SinaResult<List<HotExamineStock>>> getHotExamineStocks();

    @GET("api/openapi.php/PerspectiveService.getStar")
    Observable2<SinaResult<List<Star>>> getStarList();

    @GET("api/openapi.php/TouziFreeService.getStock50Free")
    Observable2<SinaResult<ProfitStock>> getStock50FreeList();

    @GET("api/openapi.php/TouziNewsService.getGroupNews")
    Observable2<SinaResult<List<OptionalNews>>> getOptionalNews(@Query("symbols") String symbols);

    @GET("api/openapi.php/TouziNewsService.getSymbolsNews?num=101&direction=lt")
    Observable2<SinaResult<List<OptionalNews>>> getIndividualNewsList(@Query("symbol") String symbol, @Query("date") String date);

    @GET("api/openapi.php/TouziF10Service.getSymbolsAnno?num=101&direction=lt")
    Observable2<SinaResult<List<OptionalNews>>> getIndividualAnnouncementList(@Query("symbol") String symbol, @Query("date") String date);

    @GET("api/openapi.php/TouziFreeService.getTodayPosition")
    Observable2<SinaResult<TodayPosition>> getTodayPosition();

    @GET("api/openapi.php/TouziFreeService.getCloud")
    Observable2<SinaResult<MarketCloud>> getMarketCloud(@Query("symbol") String symbol);

    /**
     * The payload is parsed into a raw HashMap with no typed model, so callers read its keys by
     * name.
     */
    @GET("api/openapi.php/ThemeHqService.getSymbolFlag")
    Observable2<SinaResult<HashMap>> getOperationSuggest(@Query("symbol") String symbol);

    @GET("api/openapi.php/TouziFreeService.getStock50List")
    Observable2<SinaResult<List<HotStock>>> getStock50List();

    @GET("api/openapi.php/TzyFreeService.getAData")
    Observable2<SinaResult<StockType>> getStockType(@Query("symbol") String symbol);

    @GET("api/openapi.php/TzyFreeService.getStockEmotion")
    Observable2<SinaResult<HashMap<String, Integer>>> getStockEmotion(@Query("symbol") String symbol);

    @GET("api/openapi.php/TzyFreeService.getStockThemes")
    Observable2<SinaResult<List<StockTheme>>> getStockThemes(@Query("symbol") String symbol);

    @GET("api/openapi.php/TzyFreeService.getThemesStocks")
    Observable2<SinaResult<List<ThemeStock>>> getThemeStocks(@Query("theme_id") String themeId);

    @GET("api/openapi.php/WeekStocksService.getStockTrendPublic")
    Observable2<SinaResult<List<QuantificatHistoryData>>> getQuantificatHistory();

    @GET("api/openapi.php/TzyFreeService.stockNewsLists")
    Observable2<SinaResult<List<NewsStock>>> getStockNewsLists();

    /**
     * The page size is fixed at 12 in the path. getDKStocksList(3) requests ?num=12&p=3.
     */
    @GET("api/openapi.php/TzyFreeService.getDKStocksList" + "?num=12")
    Observable2<SinaResult<List<DkStock>>> getDKStocksList(@Query("p") int pageNo);

    @GET("api/openapi.php/TzyFreeService.mwtt")
    Observable2<SinaResult<List<MwTop>>> getMWTopList();
}

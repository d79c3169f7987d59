package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.BoardListResult;
import com.sina.ggt.httpprovider.data.GGRankResult;
import com.sina.ggt.httpprovider.data.GGResult;
import com.sina.ggt.httpprovider.data.GMIndustryPlateResult;
import com.sina.ggt.httpprovider.data.GMIndustryRankResult;
import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.quote.BigEventInfo;
import com.sina.ggt.httpprovider.data.quote.BigEventList;
import com.sina.ggt.httpprovider.data.quote.BigEventTitle;
import com.sina.ggt.httpprovider.data.quote.NewStockInfo;

import rx.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Javadoc names differ from the query keys sent: DateRangeFrom goes out as "from", DateRangeTo as
 * "to", LeverType as "category", PageSize as "pageSize" and Page as "pageNum". Parameters marked
 * 可选 may be null and are then left out, but int parameters are always sent.
 */
public interface EventApi {
    /**
     * @param SecuCode      可选
     * @param SecuMarket    可选
     * @param DateRangeFrom 可选
     * @param DateRangeTo   可选
     * @param LeverType     可选
     * @param PageSize      可选
     * @param Page          可选
     * @return
     */
    @GET("api/1/deal/getAstockSpecialNotices")
    Observable<Result<BigEventList>> getBigEventList(@Query("SecuCode") String SecuCode,
                                                      @Query("SecuMarket") String SecuMarket,
                                                      @Query("from") String DateRangeFrom,
                                                      @Query("to") String DateRangeTo,
                                                      @Query("category") String LeverType,
                                                      @Query("pageSize") int PageSize,
                                                      @Query("pageNum") int Page);

    /**
     * 获取大事提醒的数据
     *
     * @param SecuCode   可选
     * @param SecuMarket 可选
     * @return
     */
    @GET("api/1/deal/getAstockSpecialNotice")
    Observable<Result<List<BigEventTitle>>> getBigEventTitle(@Query("SecuCode") String SecuCode,
                                                              @Query("SecuMarket") String SecuMarket);

    /**
     * 获取大事提醒的逐笔提醒数据
     *
     * @param SecuCode   可选
     * @param SecuMarket 可选
     * @return
     */
    @GET("api/1/deal/getThreestockSpecialNotice")
    Observable<Result<List<BigEventInfo>>> getBigEventNotice(@Query("SecuCode") String SecuCode,
                                                              @Query("SecuMarket") String SecuMarket);

    /**
     * 获取新股列表
     *
     * @param body
     * @return
     */
    @GET("api/test/json/hkstockipo")
    Observable<Result<NewStockInfo>> getNewStockInfo(@Body String body);

    /**
     * This returns Result, while the getHK... calls below return GGResult, so the two groups parse
     * into different wrapper types. sortType is an int (0 ascending, 1 descending) in
     * getHKMainBoardRankNew and getIndustryPlate, but a String in getIndustryRank.
     */
    @GET("api/1/deal/getHKMainBoard")
    Observable<Result<GGRankResult>> getGGStockRank();

    /**
     * getHKBoardInfo
     *
     * @param type     港股的类型
     * @param sortType 0 升序 1 降序
     * @param pageSize 页size
     * @param pageNum  页码
     * @return
     */
    @GET("api/1/deal/getHKBoardInfo")
    Observable<GGResult<BoardListResult>> getHKMainBoardRankNew(@Query("type") String type,
                                                                 @Query("sortType") int sortType,
                                                                 @Query("pageSize") int pageSize,
                                                                 @Query("pageNum") int pageNum);

    /**
     * getHKPlateByPxchangeRate
     *
     * @param sortType 0 升序 1 降序
     * @param pageSize 页size
     * @param pageNum  页码
     * @return
     */
    @GET("api/1/deal/getHKPlateByPxchangeRate")
    Observable<GGResult<GMIndustryPlateResult>> getIndustryPlate(@Query("sortType") int sortType,
                                                                  @Query("pageSize") int pageSize,
                                                                  @Query("pageNum") int pageNum);

    /**
     * getHKPlateGrp
     *
     * @param code     板块code
     * @param pageSize 页size
     * @param pageNum  页码
     * @return
     */
    @GET("api/1/deal/getHKPlateGrp")
    Observable<GGResult<GMIndustryRankResult>> getIndustryRank(@Query("code") String code,
                                                                @Query("pageSize") int pageSize,
                                                                @Query("pageNum") int pageNum,
                                                                @Query("sortField") String sortField,
                                                                @Query("sortType") String sortType);

}

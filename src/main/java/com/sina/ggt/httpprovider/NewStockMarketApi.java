/*
 * Declares Retrofit GET calls for launched new stocks, a trading broker's detail, history and
 * ranking, and a paged submitted-form list, each returning an RxJava 1 Observable of a Result. The
 * paths start at api/1/deal with no service prefix, so any such prefix must come from the base URL
 * of the Retrofit instance that creates this interface.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.SponsorDetailResult;
import com.sina.ggt.httpprovider.data.SponsorHistoryResult;
import com.sina.ggt.httpprovider.data.quote.AnPanData;
import com.sina.ggt.httpprovider.data.quote.SubmitResultList;
import com.sina.ggt.httpprovider.data.quote.SunAndDelayNewStockResult;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Paging and sorting arguments pass through unchecked. getTradStockbrokerHistory takes int
 * pageSize and pageNum, which are always sent, while getSubmitResultList takes them as Strings
 * that are dropped when null.
 */
public interface NewStockMarketApi {
    /**
     * 获取已上市新股接口
     */
    @GET("api/1/deal/getHKLaunchedStcockList")
    Observable<Result<List<SunAndDelayNewStockResult>>> getMarkerStock(@Query("sortFlag") String sortFlag,@Query("sortField") String sortField);


    /**
     * 获取新股、新债详情（中签率）
     */
    @GET("api/1/deal/getTradStockbroker")
    Observable<Result<AnPanData>> getTradStockbroker(@Query("secucode") String secucode);


    /**
     * 获取新股、新债详情（历史保荐人）
     */
    @GET("api/1/deal/getTradStockbrokerHistory")
    Observable<Result<SponsorHistoryResult>> getTradStockbrokerHistory(@Query("brokercode") String brokercode,@Query("sortFields") String sortFields,@Query("sortFlag") String sortFlag,@Query("pageSize") int pageSize,@Query("pageNum") int pageNum);


    /**
     * 获取新股新债详情（保荐人详情）
     */
    @GET("api/1/deal/getTradStockbrokerRanking")
    Observable<Result<SponsorDetailResult>> getTradStockbrokerRanking (@Query("brokercode") String brokercode);


    /**
     * 新股市场--提交过聆讯列表
     */
    @GET("api/1/deal/findSubmittedForm")
    Observable<Result<SubmitResultList>> getSubmitResultList(@Query("pageSize") String pageSize,@Query("pageNum") String pageNum,@Query("sortType") String sortType);

}

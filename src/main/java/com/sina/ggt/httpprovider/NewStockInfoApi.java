/*
 * Fetches JSON files under json/hkstockipo through Retrofit: a count file, one detail file per
 * stock code, and two list files that share SunAndDelayNewStockResult as their item type.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.quote.NewStockCountResult;
import com.sina.ggt.httpprovider.data.quote.NewStockInfo;
import com.sina.ggt.httpprovider.data.quote.SunAndDelayNewStockResult;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

public interface NewStockInfoApi {

    /**
     * 获取所有新股数据分类数量
     */
    @GET("json/hkstockipo/counts.json")
    Observable<Result<NewStockCountResult>> getNewStockCount();

    /**
     * 获取新股详情
     */
    @GET("json/hkstockipo/{StockCode}.json")
    Observable<Result<NewStockInfo>> getNewStockInfo(@Path("StockCode") String stockCode);

    /**
     * 获取新股-招股中列表
     */
    @GET("json/hkstockipo/subscribe.json")
    Observable<Result<List<SunAndDelayNewStockResult>>> getSubscribeStock();

    /**
     * 获取新股-待上市列表
     */
    @GET("json/hkstockipo/toBeListed.json")
    Observable<Result<List<SunAndDelayNewStockResult>>> getBeListStock();
}

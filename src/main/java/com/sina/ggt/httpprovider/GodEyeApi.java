package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.quote.select.StarStockResult;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 神眼接口
 */
public interface GodEyeApi {
    /**
     * 获取推荐股票
     */
    @GET("api/1/android/home/stock/diagnosis")
    Observable<StarStockResult> getAIStarStock(@Query("dataSourceType") String dataSourceType);
}

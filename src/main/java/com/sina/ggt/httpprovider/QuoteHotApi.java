/*
 * Single form-encoded POST for hot stock data, returning an Observable of the parsed
 * HotStockResult.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.optional.hotstock.HotStockData;
import com.sina.ggt.httpprovider.data.optional.hotstock.HotStockResult;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface QuoteHotApi {

    /**
     * num is a boxed Integer, so passing null leaves that form field out.
     */
    @FormUrlEncoded
    @POST("api/2/stock/hot/hk")
    Observable<HotStockResult<HotStockData>> fetchHotStock(
            @Field("exclusion") String exclusion, @Field("num") Integer num);


}

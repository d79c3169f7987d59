/*
 * A form-encoded POST for one stock's detail that sends token, symbol and exchange as fields; on a
 * signed host, SignInterceptor hashes these values in sorted field-name order.
 */
package com.lorneza.httpprovider;

import com.lorneza.data.StockDetail;
import com.lorneza.data.result.FdResult;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StockDetailApi {

    @FormUrlEncoded
    @POST("quotes/stock/detail")
    Observable<FdResult<StockDetail>> getStockDetail(@Field("token") String token,
                                                                      @Field("symbol") String symbol,
                                                                      @Field("exchange") String exchange);
}

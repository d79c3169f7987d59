/*
 * A form-encoded POST for a stock's info by token and symbol, with the reply wrapped in FdResult;
 * Retrofit sends the fields as a FormBody.
 */
package com.lorneza.httpprovider;

import com.lorneza.data.result.FdResult;
import com.lorneza.data.result.StockInfoResult;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StockInfoApi {

    @FormUrlEncoded
    @POST("quotes/stock/get_info")
    Observable<FdResult<StockInfoResult>> getStockInfo(@Field("token") String token,
                                                                                @Field("symbol") String symbol);
}

package com.lorneza.httpprovider;

import com.lorneza.data.StockFundamental;
import com.lorneza.data.result.FdResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StockFundamentalApi {

    @GET("stock/quotes/getFdStockDetail")
    h.e_2<FdResult<StockFundamental>> getFundamental(@Query("symbol") String symbol,
                                                                               @Query("market")String market);
}

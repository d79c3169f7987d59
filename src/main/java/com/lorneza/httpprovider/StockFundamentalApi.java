/*
 * A GET for a stock's fundamentals by symbol and market; on a signed host, the query values,
 * sorted by pair, feed the signature.
 */
package com.lorneza.httpprovider;

import com.lorneza.data.StockFundamental;
import com.lorneza.data.result.FdResult;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StockFundamentalApi {

    @GET("stock/quotes/getFdStockDetail")
    Observable<FdResult<StockFundamental>> getFundamental(@Query("symbol") String symbol,
                                                                               @Query("market")String market);
}

/*
 * Declares two Retrofit GET calls for chip data of one stock, identified by market and symbol,
 * each returned lazily as an Observable of Result.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.Result;
import com.sina.ggt.httpprovider.data.quote.StockChipAllInfo;
import com.sina.ggt.httpprovider.data.quote.StockChipInfo;

import rx.Observable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StockChipApi {

    /**
     * limit and withSummary are primitive ints, so both are always sent.
     */
    @GET("api/1/android/index/chip/list")
    Observable<Result<List<StockChipAllInfo>>> getStockChipAllInfo(@Query("market") String market, @Query("symbol") String symbol, @Query("limit") int limit, @Query("withSummary") int withSummary);

    @GET("api/1/android/index/chip/summary")
    Observable<Result<StockChipInfo>> getStockChipInfo(@Query("market") String market, @Query("symbol") String symbol, @Query("tradeDate") String tradeDate);
}

/*
 * Declares the Retrofit GET endpoint that fetches a symbol's trade Amount list as an RxJava
 * Observable.
 */
package com.nortevio.stock.chart.api;

import com.nortevio.stock.chart.model.Amount;
import com.sina.ggt.httpprovider.data.SinaResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StockService {
    /**
     * 交易金额
     */
    @GET("stock/api/openapi.php/StockService.getAmountBySymbol")
    rx.Observable<SinaResult<List<Amount>>> getAmounts(@Query("symbol") String symbol);
}

/*
 * Declares the Retrofit GET endpoint that fetches a symbol's Bill list as an RxJava Observable,
 * passing a volume threshold as a query parameter.
 */
package com.nortevio.stock.chart.api;

import com.nortevio.stock.chart.model.Bill;
import com.sina.ggt.httpprovider.data.SinaResult;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BillService {
    @GET("quotes_service/api/openapi.php/CN_Bill.GetBillList?num=100000")
    rx.Observable<SinaResult<List<Bill>>> getBillList(@Query("symbol") String symbol, @Query("volume") long volume);
}

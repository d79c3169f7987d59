/*
 * Declares the two quote-history GETs on the market quote host; their replies are protobuf
 * messages, decoded by the proto converter that RetrofitClient registers before Gson.
 */
package com.lorneza.httpprovider;

import com.lorneza.app.stock.protobuf.quote.Service;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MarketQuoteApi {
    /**
     * servicetype=MIN and limit=-4 are fixed in the path, and Retrofit adds market, inst and the
     * time range as further query parameters.
     */
    @GET("v1/http?servicetype=MIN&limit=-4")
    Observable<Service.ResponseMin> fetchMinutes(@Query("market") String market,
                                                                    @Query("inst") String symbol,
                                                                    @Query("starttime") long startTime,
                                                                    @Query("endtime") long endTime);

    /**
     * The general form, where the caller chooses the service type, the period and the limit.
     */
    @GET("v1/http?")
    Observable<Service.ResponseKline> getKline(@Query("servicetype") String serviceType,
                                                                          @Query("market") String market,
                                                                          @Query("inst") String symbol,
                                                                          @Query("period") String period,
                                                                          @Query("starttime") long startTime,
                                                                          @Query("endtime") long endTime,
                                                                          @Query("limit") String limit);
}

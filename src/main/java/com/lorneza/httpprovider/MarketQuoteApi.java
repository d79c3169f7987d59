package com.lorneza.httpprovider;

import com.lorneza.app.stock.protobuf.quote.Service;

import h.e_2;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MarketQuoteApi {
    @GET("v1/http?servicetype=MIN&limit=-4")
    h.e_2<Service.ResponseMin> getMin(@Query("market") String market,
                                                                    @Query("inst") String symbol,
                                                                    @Query("starttime") long startTime,
                                                                    @Query("endtime") long endTime);

    @GET("v1/http?")
    e_2<Service.ResponseKline> getKline(@Query("servicetype") String serviceType,
                                                                          @Query("market") String market,
                                                                          @Query("inst") String symbol,
                                                                          @Query("period") String period,
                                                                          @Query("starttime") long startTime,
                                                                          @Query("endtime") long endTime,
                                                                          @Query("limit") String limit);
}

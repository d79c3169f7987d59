/*
 * Declares the k-line history GET, which sends a token header plus query parameters and has its
 * JSON reply parsed by Gson into KLineResult.
 */
package com.lorneza.httpprovider;

import com.lorneza.data.infocenter.KLineResult;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface KLineApi {
    /**
     * Uses the same query names as MarketQuoteApi.getKline, but the token goes in a header and the
     * reply is JSON rather than a protobuf message.
     */
    @GET("infoapi/v2/hisquote/v2?")
    Observable<KLineResult> getKLine(@Header("token") String token,
                                                              @Query("servicetype") String serviceType,
                                                              @Query("market") String market,
                                                              @Query("inst") String symbol,
                                                              @Query("period") String period,
                                                              @Query("starttime") long startTime,
                                                              @Query("endtime") long endTime,
                                                              @Query("limit") String limit);
}

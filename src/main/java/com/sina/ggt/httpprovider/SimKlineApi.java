/*
 * Retrofit interface that posts a caller-built map, written by the converter, and parses the reply
 * as SimKlineResult.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.simk.SimKlineResult;

import rx.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SimKlineApi {

    @POST("siasys/sksys/lcsqrysk")
    Observable<SimKlineResult> searchSimilarKline(@Body Map<String, Object> data);

}

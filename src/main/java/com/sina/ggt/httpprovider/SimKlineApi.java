package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.simk.SimKlineResult;

import h.e_2;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SimKlineApi {

    /**
     * The caller's map is posted as the request body.
     */
    @POST("siasys/sksys/lcsqrysk")
    e_2<SimKlineResult> searchSimilarKline(@Body Map<String, Object> data);

}

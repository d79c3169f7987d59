package com.sina.ggt.httpprovider;

import com.mt.trader.app.module.support.http.data.NewCommentResult;

import rx.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Trade Plan Api
 */

public interface TradePlanApi {
    //获取交易计划列表
    @GET("api/v1/message/room/teacher/plan/list/withoutPeriod/android/{roomNo}/down.json")
    Observable<NewCommentResult> getTradePlan(
            @Path("roomNo") String roomNo,
            @Query("periodNo") String periodNo,
            @Query("companyId") long companyId,
            @Query("sequenceNo") long sequenceNo,
            @Query("token") String token);
}

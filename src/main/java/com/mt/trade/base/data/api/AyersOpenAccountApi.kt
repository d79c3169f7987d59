/*
 * Retrofit definition of one GET request for account and deposit status, with user token and
 * server id as query parameters and a Result-wrapped reply.
 */
package com.mt.trade.base.data.api

import com.mt.trade.base.data.entity.TradeAccAndDepositStatus
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface AyersOpenAccountApi {
    //查询开户账户、入金状态
    @GET("ayers/android/getAccAndDepositStatus")
    fun getAccAndDepositStatus(
        @Query("userToken") userToken: String,
        @Query("serverId") serverId: String
    ): Observable<Result<TradeAccAndDepositStatus>>
}

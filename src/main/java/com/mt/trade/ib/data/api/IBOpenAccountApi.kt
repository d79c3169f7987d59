/*
 * Declares two account-opening calls, both returning RxJava Observables of the Result envelope.
 * One is a GET that looks up phone and account status for a user token and server id. The other is
 * a form-encoded POST that logs in with the user token, the confirmation, agreement and disclaimer
 * values, and the invitation and source fields.
 */
package com.mt.trade.ib.data.api

import com.mt.trade.base.data.entity.OpenLoginData
import com.mt.trade.base.data.entity.PhoneAccStatus
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IBOpenAccountApi {

    /**
     * The Kotlin parameter fromServerId is sent as the query key "serverId".
     */
    @GET("getPhoneAndAccStatus")
    fun getPhoneAndAccStatus(
        @Query("userToken") userToken: String,
        @Query("serverId") fromServerId: String,
    ): Observable<Result<PhoneAccStatus>>

    /**
     * Every field is a non-null String, so all nine are always in the form body.
     */
    @FormUrlEncoded
    @POST("userTokenLogin")
    fun userTokenLogin(
        @Field("businessType") businessType: String,
        @Field("userToken") userToken: String,
        @Field("serverId") serverId: String,
        @Field("source") source: String,
        @Field("confirm") confirm: String,
        @Field("agreement") agreement: String,
        @Field("disclaimer") disclaimer: String,
        @Field("invitationCode") invitationCode: String,
        @Field("disSource") disSource: String
    ): Observable<Result<OpenLoginData>>

}

/*
 * Retrofit definition posting one form field, image, as a String to a bank-card OCR path,
 * returning FaceBankCard in Result.
 */
package com.mt.trade.base.data.api

import com.mt.trade.base.data.entity.FaceBankCard
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RjhyFileApi {

    @FormUrlEncoded
    @POST("face/ocr/bankCard")
    fun verifyBankCard(@Field("image") image: String): Observable<Result<FaceBankCard>>
}

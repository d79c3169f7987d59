/*
 * Requests an SMS verification code by posting the phone, area code and related fields as a form.
 * The response is parsed into SmsResult rather than the shared Result wrapper.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.SmsResult;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserSmsApi{

    @FormUrlEncoded
    @POST("api/1/android/captcha/sms/freesend")
    Observable<SmsResult> getVerifyCode(@Field("phone") String phone,
                                         @Field("signature") String signature,
                                         @Field("activityId") String activityId,
                                         @Field("reffer") String reffer,
                                         @Field("areaCode") String areaCode);

}

/*
 * Retrofit declaration that posts the given client id and user id as form fields and returns the
 * untyped Result.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.Result;

import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GGTMessageApi {
    @FormUrlEncoded
    @POST("gmg-app/v1/bind/getui/cid")
    Observable<Result> bindClientId(@Field("CID") String cid, @Field("uid") String uid);
}

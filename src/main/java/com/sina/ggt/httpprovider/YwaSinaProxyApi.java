/*
 * Single Retrofit endpoint that posts an F10Param as the request body and emits the F10Result as
 * an Observable.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.F10Param;
import com.sina.ggt.httpprovider.data.F10Result;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface YwaSinaProxyApi {

    @POST("accumulate/f10")
    Observable<F10Result> getF10Result(@Body F10Param param);

}

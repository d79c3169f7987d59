/*
 * Posts a login request as a Gson-written JSON body and returns the token reply.
 */
package com.lorneza.httpprovider;

import com.lorneza.data.qas.QASTokenRequest;
import com.lorneza.data.qas.QASTokenResponse;

import rx.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface QasApi {
    @POST("api/v30/login")
    Observable<QASTokenResponse> fetchToken(@Body QASTokenRequest authRequest);
}

/*
 * A single parameterless GET returning ResultAuth, served from the JQ host by ApiFactory.
 */
package com.lorneza.httpprovider;

import com.lorneza.data.ResultAuth;

import rx.Observable;

import retrofit2.http.GET;

public interface QuoteAuthApi {

    @GET("rjhy-gmg-quote/api/1/symbol/getsigntoken")
    Observable<ResultAuth> getQuoteJurisdiction();
}

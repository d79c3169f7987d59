/*
 * Holds one Retrofit GET that returns a ResultAuth Observable; its relative path resolves under
 * the base URL.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.ResultAuth;

import rx.Observable;

import retrofit2.http.GET;

/**
 * 给报价模块提供 报价权限
 */
public interface JQApi {
    @GET("rjhy-gmg-quote/api/1/symbol/getsigntoken")
    Observable<ResultAuth> getQuoteJurisdiction();
}

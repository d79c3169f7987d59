/*
 * Declares a one-method Retrofit interface whose GET on the relative path V1/getAccountStatus
 * emits a Result wrapping an AccountInfoList.
 */
package com.sina.ggt.httpprovider;

import com.sina.ggt.httpprovider.data.AccountInfoList;
import com.sina.ggt.httpprovider.data.Result;

import rx.Observable;

import retrofit2.http.GET;

public interface GGTUserTradeInfoApi {
    /*
     * 获取账户状态
     */
    @GET("V1/getAccountStatus")
    Observable<Result<AccountInfoList>> getAccountStatus();
}

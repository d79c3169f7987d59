/*
 * Requests similar K-lines for a security code from the SimKline API, sending it under the
 * SecurityCode key, and observes results on the Android main thread.
 */
package com.mt.trader.app.module.similarKline

import com.nortevio.mvp.framework.model.ObservableConverter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.simk.SimKlineResult
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class SimilarKlineRemote : ObservableConverter() {

    fun searchSimilarKline(securityCode: String): Observable<SimKlineResult> {
        val params = mapOf("SecurityCode" to securityCode)
        val api = HttpApiFactory.getSimKlineApi()
        return api.searchSimilarKline(params)
                .observeOn(AndroidSchedulers.mainThread())
    }
}

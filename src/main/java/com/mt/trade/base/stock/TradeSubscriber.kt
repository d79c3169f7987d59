/*
 * Base RxJava subscriber that turns any error into a TradeResult and hands it, wrapped in a
 * TradeResultException, to publishException, the hook subclasses override. onCompleted and
 * publishResult are empty, so that hook is the only output on failure.
 */
package com.mt.trade.base.stock

import android.text.TextUtils
import com.nortevio.retrofit2.exception.ResponseException
import com.google.gson.Gson
import com.mt.trade.base.data.entity.TradeResult
import okhttp3.ResponseBody
import retrofit2.HttpException
import rx.Subscriber
import java.io.IOException

abstract class TradeSubscriber<T> : Subscriber<T>() {

    override fun onCompleted() {
    }

    open fun publishException(exp: TradeResultException) {
    }

    fun publishResult(result: TradeResult<*>) {
    }

    override fun onError(e: Throwable) {
        // Default result with code 1, kept whenever the error has no readable body or parsing
        // throws.
        var tradeResult: TradeResult<*> = TradeResult<Any>()
        tradeResult.code = 1
        try {
            e.printStackTrace()
            var stringContent: String? = null
            var responseBody: ResponseBody? = null
            if (e is HttpException) {
                responseBody = e.response()!!.errorBody()
            } else if (e is ResponseException) {
                responseBody = e.response?.errorBody()
            }
            try {
                // OkHttp's string() consumes the body, so it can be read only once here.
                stringContent = responseBody?.string()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }

            if (!TextUtils.isEmpty(stringContent)) {
                tradeResult = Gson().fromJson(stringContent, TradeResult::class.java)
            }

        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            // Both publish calls sit in finally and are guarded, so a failing handler is logged
            // instead of escaping onError.
            try {
                publishResult(tradeResult)
                publishException(TradeResultException(tradeResult, e))
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

    }

}

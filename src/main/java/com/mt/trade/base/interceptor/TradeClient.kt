/*
 * Singleton entry point for requests. init builds an InterceptorRegistry from the providers, and
 * each send variant builds or takes a Request and hands it to sendRequest. sendRequest creates a
 * new call for the request and executes it with the given callback. init must run before any send,
 * because the lateinit client throws UninitializedPropertyAccessException until it is set. Calling
 * init again replaces the registry.
 */
package com.mt.trade.base.interceptor

import android.content.Context
import com.mt.trade.base.chain.ChainDispatcher
import com.mt.trade.base.chain.RequestOptions
import com.mt.trade.base.chain.InterceptorRegistry
import com.mt.trade.base.chain.Request
import com.mt.trade.base.chain.ResultCallback

object TradeClient {
    /**
     * Ignores results; send and sendWithInit use it, and it is sendRequest's default.
     */
    private val defaultCallback = object : ResultCallback {
        override fun onResult(response: RequestOptions) {

        }
    }

    private lateinit var client: InterceptorRegistry

    fun init(providers: List<TradeInterceptorChain>) {
        client = InterceptorRegistry()
        client.register(providers)
    }

    // each send will create new chain
    fun send(context: Context, type: Int): ChainDispatcher {
        val request = Request(context, type)

        return sendRequest(request = request, callback = defaultCallback)
    }

    fun sendWithInit(context: Context, type: Int, init: Request.() -> Unit): ChainDispatcher {
        val request = Request(context, type)
        // The init block runs on the request before dispatch, so callers can fill params for the
        // interceptors to read.
        init(request)

        return sendRequest(request, callback = defaultCallback)
    }

    fun sendRequest(request: Request, callback: ResultCallback = defaultCallback): ChainDispatcher {
        // The dispatcher returned has already had execute called on it.
        return client.newCall(request)
            .also {
                it.execute(callback)
            }
    }

    fun sendWithCallback(context: Context, type: Int, callback: ResultCallback): ChainDispatcher {
        return sendRequest(
            Request(context, type),
            callback
        )
    }

    /**
     * Adapts a plain lambda into a ResultCallback.
     */
    fun sendWithLambda(
        context: Context,
        type: Int,
        callback: (RequestOptions) -> Unit
    ): ChainDispatcher {
        return sendWithCallback(
            context,
            type,
            object : ResultCallback {
                override fun onResult(response: RequestOptions) {
                    callback(response)
                }
            }
        )
    }

    fun sendWithFunction(
        request: Request,
        callback: (RequestOptions) -> Unit
    ): ChainDispatcher {
        return sendRequest(
            request,
            object : ResultCallback {
                override fun onResult(response: RequestOptions) {
                    callback(response)
                }
            }
        )
    }
}

/*
 * Lazily creates and caches Retrofit instances of IBApi and IBFixApi for the IB and IB_FIX server
 * types, whose configuration and interceptors register sets up first.
 */
package com.mt.trade.ib.data.api

import com.mt.trade.base.data.api.ApiProvider
import com.mt.trade.base.data.api.TradeServType
import com.sina.ggt.domain.config.ServerConfig
import com.sina.ggt.httpprovider.RetrofitFactory

object IBApiProvider : ApiProvider {

    var ibAapi: IBApi? = null 
    var ibFixApi: IBFixApi? = null

    /**
     * Each server type gets its own IBInterceptor, built from the same parameterGetter.
     */
    override fun register(isDebug: Boolean) {
        ServerConfig.register(IBServConfig(isDebug))
        RetrofitFactory.register(TradeServType.IB, IBInterceptor(RetrofitFactory.parameterGetter))
        RetrofitFactory.register(TradeServType.IB_FIX, IBInterceptor(RetrofitFactory.parameterGetter))
    }

    /**
     * Dropping both references makes the next ib() or ibFix() call build a fresh instance from
     * RetrofitFactory.
     */
    override fun clear() {
        ibAapi = null
        ibFixApi = null
    }

    fun ib(): IBApi {
        if (ibAapi == null) {
            ibAapi = RetrofitFactory.createRetrofit(TradeServType.IB).create(IBApi::class.java)
        }

        return ibAapi!!
    }

    fun ibFix(): IBFixApi {
        if (ibFixApi == null) {
            ibFixApi = RetrofitFactory.createRetrofit(TradeServType.IB_FIX).create(IBFixApi::class.java)
        }

        return ibFixApi!!
    }
}

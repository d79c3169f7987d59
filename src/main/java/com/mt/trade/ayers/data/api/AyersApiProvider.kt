/*
 * Builds the AYERS trade API client on first use and caches it in ayersApi. register installs the
 * server config and request interceptor for that service type. clear drops the cached client, so
 * the next ayers() call creates a new one.
 */
package com.mt.trade.ayers.data.api

import com.mt.trade.base.data.api.ApiProvider
import com.mt.trade.base.data.api.TradeServType
import com.sina.ggt.domain.config.ServerConfig
import com.sina.ggt.httpprovider.RetrofitFactory

object AyersApiProvider : ApiProvider {
    var ayersApi: AyersApi? = null
    fun ayers(): AyersApi{
        if (ayersApi == null) {
            ayersApi = RetrofitFactory.createRetrofit(TradeServType.AYERS).create(AyersApi::class.java)
        }
        return ayersApi!!
    }

    override fun clear() {
        ayersApi = null
    }

    override fun register(isUat: Boolean) {
        ServerConfig.register(AyersServConfig(isUat))
        RetrofitFactory.register(TradeServType.AYERS,AyersInterceptor(RetrofitFactory.parameterGetter))

    }
}

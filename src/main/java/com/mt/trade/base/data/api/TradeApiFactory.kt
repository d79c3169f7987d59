/*
 * Single holder of trade API proxies and registered ApiProvider hooks. init registers a
 * TradeServConfig built from isUat and then calls each provider, so isUat must be set before init.
 * Each accessor creates its Retrofit proxy on first use and caches it; clear drops the caches and
 * notifies providers, so the next call rebuilds from the current configuration.
 */
package com.mt.trade.base.data.api

import com.sina.ggt.domain.config.ServerConfig
import com.sina.ggt.httpprovider.RetrofitFactory

object TradeApiFactory {


    /**
     * Read only in init; changing it later has no effect until init runs again.
     */
    var isUat = false
    private val providers = arrayListOf<ApiProvider>()

    /**
     * Providers added after init are not registered until init runs again; a provider added twice
     * is called twice.
     */
    fun register(provider: ApiProvider) {
        providers.add(provider)
    }

    fun init() {
        //注册地址
        ServerConfig.register(TradeServConfig(isUat))
        //注册服务
        providers.forEach { it.register(isUat) }
    }

    fun clear() {
        ibAapi = null
        accountApi = null
        rjhyFileApi = null
        accStatusApi = null
        providers.forEach { it.clear() }
    }

    private var ibAapi: BaseIBApi? = null

    fun ib(): BaseIBApi {
        if (ibAapi == null) {
            ibAapi = RetrofitFactory.createRetrofit(TradeServType.IB)
                .create(BaseIBApi::class.java)
        }
        return ibAapi!!
    }

    /*
     * 开户接口
     */
    private var accountApi: OpenAccountApi? = null
    fun account(): OpenAccountApi {
        if (accountApi == null) {
            accountApi = RetrofitFactory.createRetrofit(TradeServType.OPEN_ACC)
                .create(OpenAccountApi::class.java)
        }
        return accountApi!!
    }


    /*
     * 人脸接口
     */
    private var rjhyFileApi: RjhyFileApi? = null
    fun rjhyFile(): RjhyFileApi {
        if (rjhyFileApi == null) {
            rjhyFileApi = RetrofitFactory.createRetrofit(TradeServType.RJHY_FILE)
                .create(RjhyFileApi::class.java)
        }
        return rjhyFileApi!!
    }

    /*
     * 开户状态接口
     */
    private var accStatusApi: AyersOpenAccountApi? = null
    fun accStatus(): AyersOpenAccountApi {
        if (accStatusApi == null) {
            accStatusApi = RetrofitFactory.createRetrofit(TradeServType.AYERS_OPEN_ACC)
                .create(AyersOpenAccountApi::class.java)
        }
        return accStatusApi!!
    }
}

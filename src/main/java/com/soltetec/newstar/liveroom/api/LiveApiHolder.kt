/*
 * Lazily builds and caches one shared instance each of the live-room, new-stock and banner HTTP
 * APIs. Each public companion property reads a synchronized Lazy, so the first read on any thread
 * runs that API's provider object once, and every later read returns the same instance. The
 * live-room API comes from a Retrofit built for ServerType.NEW_LIVE. The new-stock and banner APIs
 * come from HttpApiFactory.
 */
package com.soltetec.newstar.liveroom.api

import com.sina.ggt.domain.config.ServerType
import com.sina.ggt.httpprovider.BannerApi
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.NewStockApi
import com.sina.ggt.httpprovider.RetrofitFactory

/**
 * Live相关API的持有者
 */
class LiveApiHolder {
    companion object {
        val liveApi: LiveRoomApi
            get() = liveApiLazy.value

        val newStockApi: NewStockApi
            get() = newStockApiLazy.value

        val bannerApi: BannerApi
            get() = bannerApiLazy.value

        /**
         * With SYNCHRONIZED mode, initialization runs under a lock, so two threads reading at the
         * same moment cannot each build a separate Retrofit service.
         */
        private val liveApiLazy: Lazy<LiveRoomApi> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, LiveApiProvider)

        private val newStockApiLazy: Lazy<NewStockApi> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, NewStockApiProvider)

        private val bannerApiLazy: Lazy<BannerApi> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, BannerApiProvider)

    }

    private object LiveApiProvider : Function0<LiveRoomApi> {
        override fun invoke(): LiveRoomApi {
            return RetrofitFactory.createRetrofit(ServerType.NEW_LIVE).create(LiveRoomApi::class.java)
        }

    }

    private object NewStockApiProvider : Function0<NewStockApi> {
        override fun invoke(): NewStockApi {
            return HttpApiFactory.getNewStockApi()
        }

    }

    private object BannerApiProvider : Function0<BannerApi> {
        override fun invoke(): BannerApi {
            return HttpApiFactory.getBannerApi()
        }

    }

}

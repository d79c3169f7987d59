/*
 * Loads the banner list once when the lifecycle is created and exposes it through bannerList.
 * loadBanners cancels any earlier request before it starts a new one.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.execute
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerMananger
import com.sina.ggt.httpprovider.data.BannerResult
import com.soltetec.userprovider.UserInfoHelper
import rx.Observable
import rx.Subscription
import rx.schedulers.Schedulers

class IpoViewModel : LifecycleViewModel() {

    private var subscription: Subscription? = null

    val bannerList = MutableLiveData<List<BannerData>>()

    private fun loadBanners() {
        subscription?.unsubscribe()
        // defer builds the request only on subscription, so the API call and the user type lookup
        // run on the io scheduler, not the caller's thread.
        subscription = Observable.defer {
            val companion = HttpApiFactory.getBannerApi()
            companion.getBannerList("NOW", "BANNER", BannerMananger.getApplicationCode(), "SHOWN", "xggsy", UserInfoHelper.getInstance(context).userType, "ASC", "sort")
        }.subscribeOn(Schedulers.io())
            .execute(owner) {
                // Only success is handled, so on failure bannerList keeps its previous value.
                success = {
                    bannerList.value = it.data.list
                }
            }
    }

    override fun onCreate() {
        super.onCreate()
        loadBanners()
    }

}

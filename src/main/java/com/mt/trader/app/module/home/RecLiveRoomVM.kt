/*
 * Loads banner entries for a live-room screen and exposes them as LiveData. loadBanners cancels
 * any earlier request, maps the banner response to its inner list and posts that list to banners.
 * onDestory cancels a pending request.
 */
package com.mt.trader.app.module.home

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.module.banner.BannerHelper
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerResult
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

class RecLiveRoomVM:LifecycleViewModel(){

    private var subscription: Subscription? = null

    val banners = MutableLiveData<List<BannerData>>()
    fun loadBanners() {
        subscription?.unsubscribe()
        subscription = BannerHelper.loadBannerList("BANNER", "xggzb")
            .map(BannerMapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<List<BannerData>>() {
                override fun onNext(list: List<BannerData>) {
                    banners.postValue(list)
                }
            })
    }

    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }

    /**
     * Stateless mapper shared by every call; it drops the outer result and keeps only data.list.
     */
    private object BannerMapper : Func1<BannerResult, List<BannerData>> {
        override fun call(result: BannerResult): List<BannerData> {
            return result.data.list
        }
    }

}

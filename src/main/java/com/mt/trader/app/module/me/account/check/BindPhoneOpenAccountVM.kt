/*
 * Loads the banner list for the "xggme" page each time the owning screen resumes and publishes it
 * through banners, which BindPhoneOpenAccountFragment observes.
 */
package com.mt.trader.app.module.me.account.check

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.mt.trader.app.module.banner.BannerHelper
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.data.BannerData
import com.sina.ggt.httpprovider.data.BannerResult
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class BindPhoneOpenAccountVM : LifecycleViewModel() {
    private var subscription: Subscription? = null
    val banners = MutableLiveData<List<BannerData>>()


    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        // Any earlier request is cancelled first, so only one load is outstanding at a time. A
        // result with null data is skipped, which leaves the last list in place, and postValue can
        // be called from any thread.
        subscription?.unsubscribe()
        subscription = BannerHelper.loadBannerList("BANNER", "xggme")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<BannerResult>() {
                    override fun onNext(result: BannerResult?) {
                        if (result?.data != null) {
                            banners.postValue(result.data.list)
                        }
                    }
                })
    }
}

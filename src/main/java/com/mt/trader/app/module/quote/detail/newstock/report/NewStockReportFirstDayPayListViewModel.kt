/*
 * Loads the hot Hong Kong new-IPO list for one sort field, sort flag and type, and publishes it
 * through two LiveData fields. `loadState` moves to 2 when a request starts, then to 0 or 1 from
 * the callbacks. `hotIpoResult` receives the response data only on success. The request is built
 * as an observable and handed to `ResultObserver`. It is tied to the view model's owner when one
 * exists.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HotHKNewIPOResult
import com.sina.ggt.httpprovider.data.Result
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewStockReportFirstDayPayListViewModel : LifecycleViewModel() {
    /**
     * Holds only the `data` part of a successful response, and is set with `postValue`. Failed
     * requests leave the last value unchanged.
     */
    val hotIpoResult = MutableLiveData<HotHKNewIPOResult>()
    /**
     * Load state is 2 while a request is running, 0 after success and 1 after an error.
     */
    val loadState = SingleLiveData<Int>()


    fun loadHotIpo(sortFields: String, sortFlag: String, type: Int) {
        loadState.value = 2

        val observer = ResultCallbacks<Result<HotHKNewIPOResult>>().apply {
            success = {
                hotIpoResult.postValue(it.data)
                loadState.value = 0
            }
            error = {
                loadState.value = 1
            }
        }
        var observable = HttpApiFactory.getNewStockApi().getHotHKNewIPO(
            "5",
            "1",
            sortFields,
            sortFlag,
            type.toString()
        )
        // The owner is read once here, so the same value decides the registration below.
        val lifecycleOwner = owner
        // Threading is applied only when the callbacks object's flags ask for it; otherwise the
        // observable runs on whatever thread subscribes.
        if (observer.subscribeOnIo) {
            observable = observable.subscribeOn(Schedulers.io())
        }
        if (observer.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = observable.subscribe(ResultObserver(observer))
        // Unsubscribe together with the owner's lifecycle
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, null)
        }
    }

}

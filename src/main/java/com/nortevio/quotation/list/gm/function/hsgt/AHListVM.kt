/*
 * Loads the ranking list through AhRankLoader each time user visibility changes and posts the
 * result to liveData, which AHListDelegate observes. Each call cancels the previous request first,
 * and onDestory cancels the last one. ResultCallbacks flags choose the threading: loading
 * subscribes on Schedulers.io, and enabled delivers on the Android main thread.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.quotation.list.gm.function.order.AhRankLoader
import com.nortevio.quotation.list.model.QuoteSnapshot
import rx.Subscription
import rx.schedulers.Schedulers

class AHListVM : LifecycleViewModel() {

    val liveData = MutableLiveData<List<QuoteSnapshot>>()
    private var subscription: Subscription? = null
    /**
     * Public because AHListDelegate calls calcPremium on it for live updates.
     */
    val ahDataSource = AhRankLoader(5)

    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        // Cancels the previous request, so an older response cannot overwrite liveData after a
        // newer request starts.
        subscription?.unsubscribe()
        val observable = ahDataSource.fetchRankList(AhRankLoader.FetchMode.GET_API_RESULT)
        val callbacks = ResultCallbacks<List<QuoteSnapshot>>()
        callbacks.onSuccess {
            // LiveData.value must be set on the main thread, which holds only when enabled routes
            // delivery there.
            liveData.value = it
        }
        var scheduled = if (callbacks.loading) {
            observable.subscribeOn(Schedulers.io())
        } else observable
        if (callbacks.enabled) {
            // observeOn is applied on top of the subscribeOn result
            scheduled = scheduled.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        }
        subscription = scheduled.subscribe(SimpleSubscriberWrapper(callbacks))
    }

    /**
     * Passes NBSubscriber callbacks to the ResultCallbacks handlers; a null ApiException reaches
     * super but not the error handler.
     */
    private class SimpleSubscriberWrapper(private val callbacks: ResultCallbacks<List<QuoteSnapshot>>) :
        NBSubscriber<Any>() {

        override fun onError(c: ApiException?) {
            super.onError(c)
            c?.let { callbacks.error?.invoke(it) }
        }

        override fun onNext(t: Any?) {
            callbacks.success?.invoke(t as List<QuoteSnapshot>)
        }
    }
}

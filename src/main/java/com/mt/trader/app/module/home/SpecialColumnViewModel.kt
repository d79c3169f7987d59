/*
 * Loads the special-column tags and publishes both the tags and a numeric load status. loadTags
 * sets status to 3 and subscribes to the tag request. On success it sets status 1 and the tags; on
 * error it sets status 2. SpecialColumnFragment reads these values to switch between progress,
 * error and content.
 */
package com.mt.trader.app.module.home

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.mt.trader.app.module.topic.TopicDataProvider
import com.sina.ggt.httpprovider.data.course.SpecialTag
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SpecialColumnViewModel : LifecycleViewModel() {
    val tags: MutableLiveData<List<SpecialTag>> = MutableLiveData()
    val status: MutableLiveData<Int> = MutableLiveData()
    fun loadTags() {
        // Set through value, so loadTags must be called on the main thread.
        status.value = 3
        val request = TopicDataProvider.getSpecialTags()
        val owner = owner
        val cb = CallbackHolder<List<SpecialTag>>()
        cb.onSuccess = {
            status.value = 1
            tags.value = (it)
        }

        cb.onError = {
            status.value = 2
        }
        // The callback holder decides threading. With both flags set, the request runs on io and
        // results arrive on the main thread, which the value setters in the callbacks require.
        val scheduled = if (cb.subscribeOnIo) {
            request.subscribeOn(Schedulers.io())
        } else {
            request
        }
        val observed = if (cb.observeOnMain) {
            scheduled.observeOn(AndroidSchedulers.mainThread())
        } else {
            scheduled
        }
        val subscription = observed.subscribe(TagsSubscriber(cb))
        // When an owner exists, the subscription is registered with SubscriptionManager under it;
        // without an owner it is not tracked.
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscription, null)
        }
    }

    private class TagsSubscriber(val cb: CallbackHolder<List<SpecialTag>>) : TradeSubscriber<Any?>() {
        override fun publishException(tradeResultException: TradeResultException) {
            super.publishException(tradeResultException)
            cb.onError?.invoke(tradeResultException)
        }

        override fun onNext(t: Any?) {
            // The emitted value is cast to a list of tags without a check before it reaches
            // onSuccess.
            cb.onSuccess?.invoke(t as List<SpecialTag>)
        }
    }
}

/*
 * Loads one page of monthly bills (20 per page) from the trade account repository and publishes
 * the outcome through two LiveData fields. Each loadBills call cancels the previous request, posts
 * the loading state, routes results through a CallbackHolder and advances pageIndex only on
 * success, so repeated calls walk forward page by page. A result that is not successful and a
 * stream error both post the failed state and leave pageIndex unchanged.
 */
package com.velretro.trade.module.fund

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.lifecycle.bindSubscription
import com.mt.trade.base.data.entity.MonthlyBill
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class MyMonthlyStatementViewModel: LifecycleViewModel() {

    /**
     * This is the page asked for by the next loadBills call. It is public and mutable, and it
     * starts at 1.
     */
    var pageIndex = 1
    private var subscription: Subscription? = null

    val monthlyBills = MutableLiveData<List<MonthlyBill>>()

    // 2 = loading, 1 = load failed
    val loadState = MutableLiveData<Int>()

    fun loadBills() {
        // Cancelling the earlier request keeps an older, slower response from posting over the
        // newer one.
        subscription?.unsubscribe()
        loadState.postValue(2)
        val observable = TradeAccountManager.getRepositoryOrInit().getRepository().getMonthlyBillList(20, pageIndex)
        val lifecycleOwner = owner
        val holder = CallbackHolder<AyersResult<List<MonthlyBill>>>()
        holder.success {
            if (it.isSuccess()) {
                // Null data is posted as an empty list, never as null. Each post replaces the
                // previous page rather than appending to it.
                monthlyBills.postValue(it.data ?: ArrayList())
                // After the first success pageIndex goes from 1 to 2, so the next call requests
                // page 2.
                pageIndex += 1
            } else {
                loadState.postValue(1)
            }
        }
        holder.error {
            loadState.postValue(1)
        }
        var scheduled = observable
        // Schedulers are applied only when the holder's flags ask for them. Otherwise the
        // observable keeps whatever threading it already has.
        if (holder.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        if (holder.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val newSubscription = scheduled.subscribe(object : TradeSubscriber<AyersResult<List<MonthlyBill>>>() {

            // Runs the base handling first, then forwards the exception to the holder's error
            // callback, which posts the failed state.
            override fun publishException(exp: TradeResultException) {
                super.publishException(exp)
                holder.onError?.invoke(exp)
            }

            override fun onNext(t: AyersResult<List<MonthlyBill>>) {
                holder.onSuccess?.invoke(t)
            }
        })
        // Binding to the owner happens only when one exists. The field keeps the subscription so
        // the next call can cancel it.
        lifecycleOwner?.bindSubscription(newSubscription, null)
        subscription = newSubscription
    }
}

/*
 * Loads every transfer record from the account repository as a single page and adds it to the list
 * model. Each request sets up a CallbackHolder, subscribes through HistorySubscriber and registers
 * the subscription with the owner under a fixed key.
 */
package com.velretro.trade.module.trans

import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.data.entity.IBResult
import com.mt.trade.base.data.entity.TransRecord
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FundTransHistoryVM : ListViewModel<TransRecord>() {

    override fun getStartPage(): Int = 1

    /**
     * With this page size, page 1 is meant to hold every record; the request never sends the page
     * number, which only tags the result.
     */
    override fun getPageSize(): Int = Int.MAX_VALUE

    override fun onPageRequested(page: Int) {
        val repository = TradeAccountManager.getRepositoryOrInit().getRepository()
        val observable = repository.fundTransRec()

        val owner = owner
        val holder = CallbackHolder<IBResult<List<TransRecord>>>()
        holder.onSuccess = {
            val topData = it.data
            addData(topData ?: emptyList(), page)
        }
        holder.onError = {
            onLoadFailed(page)
        }

        // The request is moved to the io scheduler only when the holder is marked handled;
        // otherwise it runs on the thread that subscribes.
        val sub = if (holder.isHandled) observable.subscribeOn(Schedulers.io()) else observable
        // observeOn is applied on top of sub
        val sub2 = if (holder.isEnabled) sub.observeOn(AndroidSchedulers.mainThread()) else sub
        val subscriber = sub2.subscribe(HistorySubscriber(holder))
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscriber, "fundTransRec")
        }
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible)
            finishLoading(false)
    }

    override fun onDestory() {
        super.onDestory()
    }
}

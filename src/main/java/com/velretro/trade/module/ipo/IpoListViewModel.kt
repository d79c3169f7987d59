/*
 * Loads the whole IPO list in one request. onPageRequested maps ipoMaster("") through
 * IpoListExtractor and subscribes with a ResultSubscriber. The ResultSubscriber calls the
 * CallbackHolder's success or error lambda, which leads to addData or onLoadFailed for the same
 * page.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.LifecycleOwner
import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class IpoListViewModel : ListViewModel<Ipo>() {

    override fun onPageRequested(page: Int) {
        // The owner is read once, when the request is made.
        val owner: LifecycleOwner? = owner
        val api = TradeAccountManager.getRepositoryOrInit().getRepository()
        val observable: Observable<List<Ipo>> = api.ipoMaster("").map(IpoListExtractor)

        val holder: CallbackHolder<List<Ipo>> = CallbackHolder()
        holder.success {
            addData(it, page)
        }
        holder.error {
            onLoadFailed(page)
        }

        var source = observable
        // The io scheduler is applied only when isHandled is true, and main-thread delivery only
        // when isEnabled is true. Otherwise the work runs on the subscribing thread.
        if (holder.isHandled) {
            source = source.subscribeOn(Schedulers.io())
        }
        if (holder.isEnabled) {
            source = source.observeOn(AndroidSchedulers.mainThread())
        }

        val subscription = source.subscribe(ResultSubscriber(holder))
        // With no owner, the subscription is not registered with SubscriptionManager under
        // "ipoMaster".
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscription, "ipoMaster")
        }
    }

    override fun onDestory() {
        super.onDestory()
    }

    override fun onUserVisible(isUserVisibleHint: Boolean) {
        super.onUserVisible(isUserVisibleHint)
        // Each time the list becomes visible, it calls finishLoading(false).
        if (isUserVisibleHint) {
            finishLoading(false)
        }
    }

    override fun getStartPage(): Int {
        return 0
    }

    /**
     * A page size of Int.MAX_VALUE with start page 0 means the single request at page 0 counts as
     * the whole list.
     */
    override fun getPageSize(): Int {
        return Int.MAX_VALUE
    }
}

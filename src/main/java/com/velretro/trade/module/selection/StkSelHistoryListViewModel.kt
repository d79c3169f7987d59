/*
 * Loads stock-selection records for one status at a time and keeps the filter options the fragment
 * shows. In onCreate, curStatus is set from the first StkSelStatus.QUERY_LIST entry and the
 * options are published. onSelectItem changes curStatus and calls finishLoading(false). Each page
 * request asks the repository for the list of the current status. A CallbackHolder and a
 * ListCallbackSubscriber then turn the result into addData or onLoadFailed.
 */
package com.velretro.trade.module.selection

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.data.entity.StkSelStatus
import com.mt.trade.base.data.entity.StockSelectionData
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.sina.ggt.widget.GroupSelectorView
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StkSelHistoryListViewModel : ListViewModel<StockSelectionData>() {

    /**
     * Must be set by onCreate before any page request reads it.
     */
    private lateinit var curStatus: String

    /**
     * The request below ignores page, so each request fetches the full list for curStatus.
     */
    override fun getPageSize(): Int = Int.MAX_VALUE

    override fun getStartPage(): Int = 0

    override fun onPageRequested(page: Int) {
        val observable = TradeAccountManager.getRepositoryOrInit().getRepository().listCusDividend(curStatus)
        val owner = owner
        val callback = CallbackHolder<TradeResult<List<StockSelectionData>>>().apply {
            // A result that is not a success counts as a failed load for that page; null data is
            // added as an empty list.
            onSuccess = {
                if (it.isSuccess()) {
                    addData(it.data ?: emptyList(), page)
                } else {
                    onLoadFailed(page)
                }
            }
            onError = {
                onLoadFailed(page)
            }
        }
        var scheduled = observable
        // Each thread switch is applied only when the callback holder's flag asks for it.
        if (callback.subscribeOnIo) {
            scheduled = observable.subscribeOn(Schedulers.io())
        }
        // observeOn is applied to the subscribeOn result, so both schedulers take effect
        if (callback.observeOnMain) {
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(ListCallbackSubscriber(callback))
        // Without an owner the subscription still runs but is not registered with
        // SubscriptionManager.
        if (owner != null) {
            SubscriptionManager.subscribe(owner, subscription, "listCusDividend")
        }
    }

    class ListCallbackSubscriber(private val callback: CallbackHolder<TradeResult<List<StockSelectionData>>>) : TradeSubscriber<TradeResult<List<StockSelectionData>>>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            // Exceptions reach the holder's onError after the base class has handled them, which
            // becomes onLoadFailed.
            callback.onError?.invoke(exp)
        }

        override fun onNext(t: TradeResult<List<StockSelectionData>>) {
            callback.onSuccess?.invoke(t)
        }
    }

    /**
     * The fragment observes this to build its filter bar.
     */
    val selectItems = MutableLiveData<List<GroupSelectorView.SelectItem>>()

    fun onSelectItem(pos: Int) {
        // Throws if no options are set yet, if the entry is null or if pos is out of range; each
        // item's data holds its StkSelStatus.
        val it = selectItems.value!![pos]!!
        val data = it.data as StkSelStatus
        curStatus = data.type
        finishLoading(false)
    }

    override fun onCreate() {
        super.onCreate()
        // One option per QUERY_LIST entry, labelled with its text; items[0] throws if that list is
        // empty.
        val items = mutableListOf<GroupSelectorView.SelectItem>()
        for (q in StkSelStatus.QUERY_LIST) {
            items.add(GroupSelectorView.SelectItem(q.text, q))
        }
        val data = items[0].data as StkSelStatus
        curStatus = data.type
        selectItems.value = items
    }

    override fun onDestory() {
        super.onDestory()
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // For example, a first call with isVisible false but needFirstLoad true still loads once,
        // then clears the flag so later hidden calls do not reload.
        if (isVisible || needFirstLoad) {
            finishLoading(false)
            needFirstLoad = false
        }
    }
}

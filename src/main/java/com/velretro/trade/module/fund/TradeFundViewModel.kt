/*
 * Loads deposit and withdrawal records for the fund screen, then filters them locally by currency
 * and status. Init builds two selector configurations from currentFundModel and publishes the
 * first through selectorLiveData; selectionListener and selectGroup both lead back into
 * loadCashIo. loadCashIo reads the selected items and calls the repository's cashIo only when
 * forced or when nothing is cached; otherwise it re-filters the cached totalCashIo. Results go to
 * depositLiveData and withdrawLiveData, and loadingEvent fires after each network response.
 */
package com.velretro.trade.module.fund

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.mt.trade.base.component.currentFundModel
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.TradeResult
import com.mt.trade.base.data.entity.ayers.AyersCashIo
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.module.fund.FundSelectable
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trade.base.stock.TradeResultException
import com.mt.trade.base.stock.TradeSubscriber
import com.velretro.trade.module.cashout.BankCardManager
import com.sina.ggt.widget.GroupSelectorView
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TradeFundViewModel : LifecycleViewModel() {
    /**
     * Unfiltered records from the last successful fetch, so a currency or status change can be
     * re-filtered without a network call.
     */
    private val totalCashIo = MutableLiveData<List<AyersCashIo>>()
    val depositLiveData = MutableLiveData<List<AyersCashIo>>()
    val withdrawLiveData = MutableLiveData<List<AyersCashIo>>()
    val loadingEvent = SingleLiveData<Boolean>()
    val selectorLiveData =
        MutableLiveData<Pair<List<GroupSelectorView.SelectItemGroup>, MutableList<GroupSelectorView.SelectItem>>>()
    private var selectedItems = mutableListOf<GroupSelectorView.SelectItem>()
    private val selectorGroups =
        ArrayList<Pair<List<GroupSelectorView.SelectItemGroup>, MutableList<GroupSelectorView.SelectItem>>>()
    /**
     * Replaces the contents of the current configuration's selected list in place, since
     * selectedItems aliases it.second. It refetches only when the changed item belongs to the
     * third group, whose selection supplies the begin|end range.
     */
    val selectionListener: (
        GroupSelectorView.SelectItem, List<GroupSelectorView.SelectItem>,
    ) -> Unit = { item, totalSelectItem ->
        selectorLiveData.value!!.let {
            selectedItems = it.second
            kotlin.run {
                selectedItems.clear()
                selectedItems.addAll(totalSelectItem)
                val statusGroup = selectorLiveData.value!!.first[2]
                loadCashIo(statusGroup.selectItems.contains(item))
            }
        }
    }

    /**
     * Each configuration starts with the first item of every group selected, so selected position
     * i matches group i.
     */
    init {
        currentFundModel.run {
            val selectGroupList = buildGroups(true)
            val selectList = mutableListOf<GroupSelectorView.SelectItem>().apply {
                addAll(selectGroupList.map { it.selectItems[0] })
            }

            val selectGroupList2 = buildGroups(false)
            val selectList2 = mutableListOf<GroupSelectorView.SelectItem>().apply {
                addAll(selectGroupList2.map { it.selectItems[0] })
            }
            selectorGroups.add(Pair(selectGroupList, selectList))
            selectorGroups.add(Pair(selectGroupList2, selectList2))
            selectorLiveData.value = selectorGroups[0]
        }
    }

    private fun updateCashIoLists(
        data: List<AyersCashIo>,
        filterValues: Array<String?>,
    ) {
        // A null filter value lets every record through.
        val filterCurrency = filterValues[0]
        val filterStatus = filterValues[1]
        val depositList = data.filter {
            // A status "13" record with ccy X and actualReceiveCurrency Y matches a Y currency
            // filter in the deposit list, but only an X filter in the withdraw list.
            val currency = if (it.status == "13") it.actualReceiveCurrency else it.ccy
            (filterCurrency == null || currency == filterCurrency) &&
                    (filterStatus == null || filterStatus == it.status)
        }
        val withdrawList = data.filter {
            (filterCurrency == null || filterCurrency == it.ccy) &&
                    (filterStatus == null || filterStatus == it.status)
        }
        // Both lists come from the same data and differ only in the currency field used, then are
        // split by tranType.
        depositLiveData.value = depositList.filter { it.tranType == "Deposit" }
        withdrawLiveData.value =
            withdrawList.filter { it.tranType == "Withdraw" }
    }

    /**
     * The value at index i comes from the i-th selected item: 0 is currency, 1 is status, 2 is the
     * "begin|end" date range. An item whose data is not a FundSelectable leaves null, which means no
     * filter.
     */
    private fun extractSelectValues(items: List<GroupSelectorView.SelectItem>) =
        arrayOfNulls<String>(3).apply {
            items.forEachIndexed { index, item ->
                this[index] = (item.data as? FundSelectable)?.getItem()
            }
        }

    /**
     * A true argument forces a fetch, and a first call with no cache fetches too. Filter values
     * are read before the request, so the response is filtered by the selection made at call time.
     */
    fun loadCashIo(isSelectStatus: Boolean = false) {
        val filterValues = extractSelectValues(selectorLiveData.value!!.second)
        val preData = totalCashIo.value
        if (isSelectStatus || preData == null) {
            // The third value must be non-null, or the !! throws; "begin|end" gives it[0] as begin
            // and it[1] as end.
            filterValues[2]!!.split("|").let {
                val observable = TradeAccountManager.getRepositoryOrInit().getRepository().cashIo(
                    SecType.currentType.name,
                    it[0],
                    it[1],
                )
                val lifecycleOwner = owner
                val callbackHolder = CallbackHolder<TradeResult<List<AyersCashIo>>>()
                callbackHolder.success {
                    // An unsuccessful result leaves both lists and the cache unchanged, but
                    // loadingEvent still fires.
                    if (it.isSuccess()) {
                        totalCashIo.value = it.data
                        updateCashIoLists(it.data!!, filterValues)
                    }
                    loadingEvent.value = true
                }
                // On error both lists are emptied, while totalCashIo keeps its previous value.
                callbackHolder.error {
                    depositLiveData.value = emptyList()
                    withdrawLiveData.value = emptyList()
                    loadingEvent.value = true
                }
                var first: Observable<out TradeResult<List<AyersCashIo>>> =
                    observable
                // The IO subscription and main-thread delivery are added only when the holder's
                // flags are set.
                if (callbackHolder.isHandled) {
                    first = first.subscribeOn(Schedulers.io())
                }
                if (callbackHolder.isEnabled) {
                    first = first.observeOn(AndroidSchedulers.mainThread())
                }
                first.subscribe(CashIoSubscriber(callbackHolder)).apply {
                    // The subscription is registered under CASH_IO only when an owner exists.
                    lifecycleOwner?.let {
                        SubscriptionManager.subscribe(
                            it,
                            this,
                            CASH_IO
                        )
                    }
                }
            }
        } else {
            // A cached response is present and no fetch is forced, so the current filters are
            // applied to it without a request.
            updateCashIoLists(preData, filterValues)
        }
    }

    override fun onUserVisible(isVisibleCheck: Boolean) {
        super.onUserVisible(isVisibleCheck)
        // Each visible check forces a refetch and also observes add-card events, and every such
        // event reloads again.
        if (isVisibleCheck) {
            loadCashIo(true)
            BankCardManager.getAddCardEvent().observe(owner!!) { code ->
                loadCashIo(true)
            }
        }
    }

    /**
     * Swaps the active configuration, keeping each one's selections, then reloads without forcing,
     * so the cached data is re-filtered if it exists.
     */
    fun selectGroup(position: Int) {
        val preData = selectorLiveData.value
        selectorLiveData.value = selectorGroups[position]
        preData?.let { loadCashIo() }
    }

    /**
     * Passes onNext results to the holder's success callback, and passes trade exceptions to its
     * error callback after the base handling runs.
     */
    class CashIoSubscriber(
        private val holder: CallbackHolder<TradeResult<List<AyersCashIo>>>,
    ) : TradeSubscriber<TradeResult<List<AyersCashIo>>>() {
        override fun publishException(exp: TradeResultException) {
            super.publishException(exp)
            holder.onError?.invoke(exp)
        }

        override fun onNext(data: TradeResult<List<AyersCashIo>>) {
            holder.onSuccess?.invoke(data)
        }
    }

    companion object {
        private const val CASH_IO = "cashIo"
    }
}

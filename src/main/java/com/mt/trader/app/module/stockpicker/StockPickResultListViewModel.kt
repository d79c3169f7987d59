/*
 * Pages a stock-screening result list, keeps its own copy of the loaded rows with their check
 * state, and adds the checked rows to the optional-stock store. setupDetail must run before any
 * page request or sort toggle, because onPageRequested and toggleSort read the lateinit request
 * detail it sets. Each page response clears the local list when it is the start page, applies the
 * select-all flag to the new rows, appends them and republishes the checked count. Only then are
 * the rows passed to the base list through addData.
 */
package com.mt.trader.app.module.stockpicker

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.ListViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.lorneza.data.Stock
import com.mt.trader.app.module.quote.optional.group.OptionalStockStore
import com.velretro.quoteutils.QuoteFormatter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.StockChooseInfo
import com.sina.ggt.httpprovider.data.StockChooseResult
import com.sina.ggt.httpprovider.data.StockPickerDetailBean
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StockPickResultListViewModel : ListViewModel<StockChooseInfo>() {

    val sortLiveData = MutableLiveData<StockPickerDetailBean.SortBean>()
    val totalNumLiveData = MutableLiveData<Int>()
    val checkedCountLiveData = MutableLiveData<Int>()
    private lateinit var stockPickerDetail: StockPickerDetailBean
    val stockInfos = mutableListOf<StockChooseInfo>()
    private var allChecked = false

    private fun updateCheckedCount() {
        // Counts over every loaded page, not only the last one received.
        checkedCountLiveData.value = stockInfos.filter { it.isChecked }.size
    }

    override fun getPageSize(): Int {
        return 20
    }

    override fun getStartPage(): Int {
        return 1
    }

    override fun onPageRequested(page: Int) {
        // The shared request object is updated in place, so the page number sent is always the one
        // just requested.
        stockPickerDetail.currentPage = page
        val observable = HttpApiFactory.getQuoteApi()
            .getStockChoose(stockPickerDetail)
        val lifecycleOwner = owner
        val callbacks = ResultCallbacks<Result<StockChooseResult>>()
        callbacks.onSuccess { result ->
            if (page == getStartPage()) {
                totalNumLiveData.value = result.data.totalNum
                stockInfos.clear()
            }
            // With select-all on, rows from later pages arrive already checked, so the checked
            // count matches the flag.
            if (isAllChecked()) {
                result.data.infos?.forEach {
                    it.isChecked = true
                }
            }
            if (!result.data.infos.isNullOrEmpty()) {
                stockInfos.addAll(result.data.infos!!)
            }
            updateCheckedCount()
            // A null infos list still reaches addData as an empty list, so the base list gets an
            // answer for this page.
            addData(result.data.infos ?: emptyList(), page)
        }
        callbacks.onError { onLoadFailed(page) }
        var scheduled = if (callbacks.subscribeOnIo) observable.subscribeOn(Schedulers.io()) else observable
        if (callbacks.observeOnMain) {
            // observeOn is chained on the subscribeOn result, so both schedulers apply
            scheduled = scheduled.observeOn(AndroidSchedulers.mainThread())
        }
        val subscription = scheduled.subscribe(object : NBSubscriber<Any>() {

            override fun onError(e: ApiException?) {
                super.onError(e)
                callbacks.error?.invoke(e)
            }

            @Suppress("UNCHECKED_CAST")
            override fun onNext(result: Any) {
                callbacks.success?.invoke(result as Result<StockChooseResult>)
            }
        })
        // The subscription is registered under the "getStockChoose" key only when an owner exists;
        // otherwise it is not handed to the manager.
        if (lifecycleOwner != null) {
            SubscriptionManager.subscribe(lifecycleOwner, subscription, "getStockChoose")
        }
    }

    fun sendCheckedStocks() {
        val checkedStocks = stockInfos.filter { it.isChecked }.map {
            Stock().apply {
                name = it.instName
                market = it.market
                symbol = it.symbol
                // The market is tested as US, then HK, then futures, then other, and the first
                // match wins; a market matching none of them gets "SZ".
                exchange = when {
                    QuoteFormatter.isUsExchange(market) -> "US"
                    QuoteFormatter.isHkExchange(market) -> "HKEX"
                    QuoteFormatter.isFuturesExchange(market) -> "FU"
                    QuoteFormatter.isOtherExchange(market) -> "HS"
                    else -> "SZ"
                }
            }
        }
        OptionalStockStore.addMissingStocks(checkedStocks)
    }

    override fun onDestory() {
        super.onDestory()
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            finishLoading(false)
        }
    }

    /**
     * The limit is fixed at 20 to match getPageSize, and paging starts at 1 to match getStartPage.
     * Any incoming sort is replaced with Change descending, which is then published so observers
     * show the default.
     */
    fun setupDetail(detail: StockPickerDetailBean) {
        stockPickerDetail = detail
        detail.limit = 20
        stockPickerDetail.currentPage = 1
        detail.sort = StockPickerDetailBean.SortBean().apply {
            sortType = "Change"
            sortDirection = "DESC"
        }
        sortLiveData.value = stockPickerDetail.sort
    }

    fun isAllChecked(): Boolean {
        return allChecked
    }

    fun toggleSort(type: String) {
        // Sort is non-null only after setupDetail; calling this earlier throws.
        val sort = stockPickerDetail.sort!!
        sort.toggle(type)
        finishLoading(false)
        sortLiveData.value = stockPickerDetail.sort!!
    }

    fun toggleCheckAll() {
        // The flag turns off only when rows exist and all are checked; an empty list turns it on.
        // For example, 3 rows with 2 checked all become checked, and a second call clears all
        // three.
        allChecked = !(stockInfos.isNotEmpty() && stockInfos.all { it.isChecked })
        stockInfos.forEach {
            it.isChecked = allChecked
        }
        updateCheckedCount()
    }

}

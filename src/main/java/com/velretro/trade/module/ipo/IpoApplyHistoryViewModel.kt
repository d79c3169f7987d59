/*
 * Shows the user's IPO subscription history as a paged list that can be filtered by application
 * status, and exposes in-transit funds and the HKD IPO holding as LiveData. Each page from
 * ipoHistory passes through addData, which caches it, filters it and then requests detail for each
 * shown entry into ipoList. The filter lives in statusFilter and is applied to the cache, so
 * changing it needs no new request. onCreate must run first: it fills statusItems, which
 * onStatusSelected indexes, and it wires the observers that reload the list.
 */
package com.velretro.trade.module.ipo

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.nortevio.arch.ListViewModel
import com.mt.trade.base.component.getTradeAccount
import com.mt.trade.base.data.SecType
import com.mt.trade.base.data.entity.Ipo
import com.mt.trade.base.data.entity.IpoApply
import com.mt.trade.base.data.entity.TradeCurrency
import com.mt.trade.base.data.entity.ayers.AyersResult
import com.mt.trade.base.module.account.TradeAccountManager
import com.mt.trade.base.service.ipo.IpoManager
import com.mt.trade.base.stock.StockCache
import com.nortevio.nbframework.extensions.execute
import com.mt.trade.base.util.PriceFormatter
import com.mt.trade.base.util.TradeUtils
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.GroupSelectorView.SelectItem
import rx.Observable

class IpoApplyHistoryViewModel : ListViewModel<IpoApply>() {
    val statusItems = MutableLiveData<List<SelectItem>>()
    /**
     * Every entry loaded since the last first-page request, unfiltered, so a new status choice can
     * be applied again without a network call.
     */
    private val mIpoApplyList: MutableList<IpoApply> = mutableListOf()
    val fundsInTransit = MutableLiveData<Double>()
    val ipoHold = MutableLiveData<Double>()

    private var statusFilter = IpoApply.STATUS.TOTAL

    /**
     * TOTAL keeps every entry; any other status keeps only the entries whose applyStatus equals
     * it.
     */
    private fun filterByStatus(originList: List<IpoApply>): List<IpoApply> {
        return originList.filter {
            statusFilter == IpoApply.STATUS.TOTAL || it.applyStatus == statusFilter
        }
    }

    /**
     * The index maps to a STATUS because onCreate builds statusItems from STATUS.values() in enum
     * order.
     */
    fun onStatusSelected(index: Int) {
        val selectItem = statusItems.value!![index]
        statusFilter = selectItem.data as IpoApply.STATUS

        if (status.value == 1 || status.value == 4) {
            // re-filter the list already loaded
            refreshFiltered()
        } else {
            if (status.value == 1) {
                finishLoading(false)
            }
        }

        // Each status maps to one fixed code for the tracking event, and the when covers every
        // STATUS value.
        val type = when (statusFilter) {
            IpoApply.STATUS.APPLYING -> {
                "sqz"
            }
            IpoApply.STATUS.PROCESSING -> {
                "clz"
            }
            IpoApply.STATUS.NOT_WINNING -> {
                "wzq"
            }
            IpoApply.STATUS.WINNING -> {
                "yzq"
            }
            IpoApply.STATUS.TOTAL -> {
                "all"
            }
        }

        SensorsDataHelper.SensorsDataBuilder()
                .withEventName("click_rgnotes_state")
                .withParam("state", type)
                .track()
    }

    private fun refreshFiltered() {
        // Hands over the whole filtered cache as the start page, so the shown list is replaced by
        // every cached entry that matches.
        super.addData(filterByStatus(mIpoApplyList), startPage)
    }

    val ipoList = MutableLiveData<List<Ipo>>()

    private fun loadActualData(originList: List<IpoApply>) {
        val call = mutableListOf<Observable<AyersResult<Ipo>>>().apply {
            originList.forEach {
                add(fetchIpoDetail(it))
            }
        }
        // Zip emits one list only after every detail request has emitted; requests that fail were
        // already turned into an empty result, and results without data are left out of the list.
        Observable.zip(call) { results ->
            mutableListOf<Ipo>().apply {
                results.forEach {
                    (it as AyersResult<Ipo>).data?.let { ipo -> add(ipo) }
                }
            }
        }
                .execute(owner) {
                    onSuccess {
                    // An empty or null list is not posted, so ipoList keeps its last value.
                    if (!it.isNullOrEmpty()) {
                        ipoList.postValue(it)
                    }
                }
                }
    }

    override fun getStartPage(): Int = 0

    private var lastIpoTime: String? = null
    override fun onPageRequested(nextPage: Int) {
        // The first page sends no start time; later pages send lastIpoTime, which is taken from
        // the page loaded before.
        val startTime = if (nextPage == startPage) {
            null
        } else {
            lastIpoTime
        }
        TradeAccountManager.getRepositoryOrInit().getRepository()
                .ipoHistory(pageSize, startTime)
                .execute(owner) {
                    onSuccess { result ->
                    if (!getTradeAccount().isMarginAcc()) {
                        // Set only for non-margin accounts, and parsed with 0.0 as the default.
                        fundsInTransit.value = TradeUtils.toDoubleOrDefault(result.data?.fundsInTransit ?: "", 0.0)
                    }

                    val ipoApplyResults = result.data?.applications?.filterNotNull() ?: emptyList()
                    // Taken from the first entry of the page; an empty page sets it to null.
                    lastIpoTime = ipoApplyResults.firstOrNull()?.ipoTime

                    addData(ipoApplyResults, nextPage)
                }
                    onError {
                    // Any request error is reported as a failed load of the requested page.
                    onLoadFailed(nextPage)
                }
                }
    }

    override fun getPageSize(): Int = 20

    override fun addData(data: List<IpoApply>, nextPage: Int) {
        // When StockCache reports position changes, this page's filtered entries, not the whole
        // cache, are posted again to results, paired with false.
        StockCache.updateHolders(data, object : StockCache.PositionListener {
            override fun onPositionsChanged(pos: List<Int>) {
                val origin = mutableListOf<IpoApply>().apply {
                    addAll(filterByStatus(data))
                }
                results.postValue(origin to false)
            }
        })

        // The cache is reset on the first page and extended by later pages, so every loaded entry
        // is kept for re-filtering.
        if (nextPage == startPage) {
            mIpoApplyList.clear()
        }
        mIpoApplyList.addAll(data)

        // Only the entries that match the current filter are shown and have their details fetched.
        val targetList = filterByStatus(data)
        super.addData(targetList, nextPage)
        loadActualData(targetList)
    }

    fun cancelIpo(ipoApply: IpoApply) {
        IpoManager.cancelIpo(ipoApply)
                .execute(owner) {
                    onSuccess { resp ->
                    if (resp.isSuccess()) {
                        // A successful cancel reloads from the start page before showing the
                        // toast; a rejected cancel shows the server message only when it is not
                        // empty.
                        finishLoading(false)
                        PriceFormatter.showToast("撤销成功")
                    } else {
                        resp.message?.let {
                            if (it.isNotEmpty()) {
                                PriceFormatter.showToast(it)
                            }
                        }
                    }
                }
                    onError {
                    finishLoading(false)
                    PriceFormatter.showToast("撤销失败")
                }
                }
    }

    private fun fetchIpoDetail(ipoApply: IpoApply?): Observable<AyersResult<Ipo>> {
        val ipoId = ipoApply?.ipoId
        // An entry with no ipoId gets an empty source instead of a request.
        return if (ipoId.isNullOrEmpty()) {
            Observable.empty()
        } else {
            TradeAccountManager.getRepositoryOrInit().getRepository()
                    .ipoDetail(ipoApply?.ipoId, "", "")
                    .onErrorReturn {
                        AyersResult<Ipo>()
                    }
        }
    }

    override fun onCreate() {
        super.onCreate()

        val items = mutableListOf<SelectItem>().apply {
            IpoApply.STATUS.values().forEach {
                add(SelectItem(it.text, it))
            }
        }
        statusItems.value = items

        // Each IPO apply event reloads the list from the start page; owner must already be set
        // here.
        IpoManager.applyEvent.observe(owner!!, Observer {
            finishLoading(false)
        })

        // ipoHold follows the HKD currency portfolio of the stock portfolio.
        TradeAccountManager.getRepositoryOrInit().getPortfolioByType(SecType.STK.name)
                .getCurrencyPortfolio(TradeCurrency.HKD).observe(owner!!, Observer { portfolio ->
                    ipoHold.value = portfolio.ipoHold
                })
    }

    override fun onDestory() {
        super.onDestory()
    }

    override fun onUserVisible(userVisible: Boolean) {
        super.onUserVisible(userVisible)
        // The list reloads from the start page each time the screen becomes visible.
        if (userVisible) {
            //刷新数据
            finishLoading(false)
        }
    }
}

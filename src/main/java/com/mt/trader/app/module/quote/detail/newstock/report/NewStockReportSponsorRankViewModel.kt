/*
 * Requests one page of the sponsor ranking for a given sort config and exposes the response and a
 * load state to the fragment. Each call sets the state to loading, then sets it to content or
 * error from the callback. The result is delivered with `postValue` while the state uses
 * `setValue`, so observers may see the content state before the new data arrives.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import androidx.lifecycle.MutableLiveData

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.execute
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TradStockbrokersRankResult

class NewStockReportSponsorRankViewModel : LifecycleViewModel() {
    private val resultLiveData = MutableLiveData<TradStockbrokersRankResult>()
    val result: MutableLiveData<TradStockbrokersRankResult> get() = resultLiveData
    // 0：内容，1：错误，2：加载中
    private val stateLiveData = SingleLiveData<Int>()
    val state: SingleLiveData<Int> get() = stateLiveData

    /**
     * Page size and rank are sent as strings, along with the config's sort key and its mapped sort
     * order.
     */
    fun loadRank(config: RankSortConfig) {
        stateLiveData.value = 2
        HttpApiFactory.getNewStockApi().getTradStockbrokersRankResult(
            config.pageSize.toString(),
            config.rank.toString(),
            config.sortKey,
            config.sortType.toSortParam()
        ).execute(owner, ResultCallbacks<Result<TradStockbrokersRankResult>>().apply {
            success = {
                resultLiveData.postValue(it.data)
                stateLiveData.value = 0
            }
            error = {
                stateLiveData.value = 1
            }
        })
    }

    /**
     * DEFAULT and DES both send "0" and only ASC sends "1", so the request cannot tell default
     * order from descending order.
     */
    private fun SortOrder.toSortParam(): String {
        return when (this) {
            SortOrder.DEFAULT, SortOrder.DES -> "0"
            SortOrder.ASC -> "1"
        }
    }
}

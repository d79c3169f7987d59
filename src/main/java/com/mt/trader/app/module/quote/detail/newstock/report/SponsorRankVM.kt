/*
 * Loads one page of the broker ranking from the new-stock API, using the page size, rank, sort key
 * and order from a RankSortConfig. The result and the load state are exposed as LiveData.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.execute
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.TradStockbrokersRankResult

class SponsorRankVM : LifecycleViewModel() {
    val resultLiveData = MutableLiveData<TradStockbrokersRankResult>()
    //加载状态：2-加载中 0-成功 1-失败
    val loadStateLiveData = SingleLiveData<Int>()

    fun fetchRankList(config: RankSortConfig) {
        // The state is set to 2 before the request starts. On success, 0 is set at once while the
        // result is posted, so observers may see state 0 before resultLiveData changes.
        loadStateLiveData.value = 2
        HttpApiFactory.getNewStockApi().getTradStockbrokersRankResult(config.pageSize.toString(), config.rank.toString(), config.sortKey, toSortParam(config.sortType)).execute(owner) {
            success = { result ->
                loadStateLiveData.value = 0
                resultLiveData.postValue(result.data)
            }
            error = {
                loadStateLiveData.value = 1
            }
        }
    }

    /**
     * The API takes "1" for ascending and "0" otherwise, so DEFAULT sorts the same as descending.
     */
    private fun toSortParam(order: SortOrder): String {
        return when (order) {
            //0-降序 1-升序
            SortOrder.ASC -> "1"
            SortOrder.DES,
            SortOrder.DEFAULT -> "0"
        }
    }
}

/*
 * Requests the new-stock market list sorted by a given config and publishes the rows, paired with
 * a flag, through resultLiveData. Each request also reports back to the page through the
 * SubStockListener passed with it.
 */
package com.mt.trader.app.module.quote.detail.newstock

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.quotation.list.model.RankSortConfig
import com.nortevio.quotation.list.model.SortOrder
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.SunAndDelayNewStockResult
import rx.android.schedulers.AndroidSchedulers

class NewStockCenterMarketVM : LifecycleViewModel() {
    val resultLiveData: MutableLiveData<Pair<List<SunAndDelayNewStockResult>, Boolean>> = MutableLiveData()

    fun loadMarketStocks(
        rankSortConfig: RankSortConfig,
        pageEvent: SubStockListener,
        isTop: Boolean,
        uncollapse: Boolean
    ) {
        // Only DES sends "1"; both ASC and DEFAULT send "0".
        val type = if (rankSortConfig.sortType == SortOrder.DES) "1" else "0"
        HttpApiFactory.getStockMarketApi()
            .getMarkerStock(type, rankSortConfig.sortKey)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<List<SunAndDelayNewStockResult>>>() {

                override fun onNext(result: Result<List<SunAndDelayNewStockResult>>) {
                    result.data?.let {
                        // Null or empty data posts nothing and skips the listener, so observers
                        // never get an empty list from this path and the page keeps its current
                        // rows.
                        if (it.isNotEmpty()) {
                            // This runs before the post, so with isTop true the fragment collapses
                            // expanded rows before the new data arrives.
                            pageEvent.onChanged2(isTop)
                            // The Pair's second value is uncollapse, which the fragment reads to
                            // decide whether to scroll back to the first row.
                            resultLiveData.postValue(Pair(result.data, uncollapse))
                        }
                    }
                }

                // After the base handling, onClose lets the page switch to its error state.
                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    pageEvent.onClose()
                }
            })
    }
}

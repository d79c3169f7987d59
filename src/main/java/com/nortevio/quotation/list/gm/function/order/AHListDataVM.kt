/*
 * Loads an A/H rank list of quote snapshots into a paged list view model and re-sorts the loaded
 * rows on request. A page request fetches through AhRankLoader with the last sort config,
 * left-pads hkCode, then passes the rows to addData. sort stores the config, sorts the current
 * rows off the main thread and republishes them at the start page. A new load or sort cancels the
 * earlier one of its kind, and onDestory cancels both.
 */
package com.nortevio.quotation.list.gm.function.order

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.ListViewModel
import com.nortevio.logutil.LogUtil
import com.nortevio.nbframework.extensions.execute
import com.nortevio.quotation.list.model.AHRankSortConfig
import com.nortevio.quotation.list.model.QuoteSnapshot
import rx.Subscription

class AHListDataVM:ListViewModel<QuoteSnapshot>() {
    val dataSource = AhRankLoader()
    private var loadSubscription: Subscription? = null
    private var sortSubscription: Subscription? = null
    private var sortConfig: AHRankSortConfig? = null

    val loading = MutableLiveData<Boolean>()

    override fun onPageRequested(page: Int) {
        loadSubscription?.unsubscribe()
        // sortConfig stays null until sort is first called.
        val call = dataSource.fetchRankList(AhRankLoader.FetchMode.GET_API_RESULT, sortConfig)
        loadSubscription = call.execute(owner) {
            onSuccess {
                padStockCodes(it)
                addData(it, page)
                this@AHListDataVM.loading.value = true
            }
            onError { e ->
                LogUtil.e(e!!.message)
            }
        }
    }

    fun padStockCodes(it: List<QuoteSnapshot>) :List<QuoteSnapshot>{
        // 港股代码小于六位，在前面补零
        for(item in it){
            // Only one zero is added per call, so "700" becomes "0700"; items are changed in
            // place.
            if(item.hkCode.length < 6)
            {
                item.hkCode = "0" + item.hkCode
            }
        }
        return it
    }

    override fun getPageSize(): Int {
        return Integer.MAX_VALUE
    }

    override fun onDestory() {
        super.onDestory()
        loadSubscription?.unsubscribe()
        sortSubscription?.unsubscribe()
    }

    fun sort(config: AHRankSortConfig) {
        sortConfig = config
        sortSubscription?.unsubscribe()
        // With no rows loaded, only the config is kept, and the next page request fetches with it.
        if (results.value != null && results.value!!.first.size > 0) {
            val call = dataSource.sortByConfig(results.value!!.first, config)
            sortSubscription = call.execute(owner) {
                // sorting runs off the main thread
                subscribeOnIo = true
                onSuccess {
                    addData(it, startPage)
                    this@AHListDataVM.loading.value = false
                }
            }
        }
    }

    override fun getStartPage(): Int = 1
}

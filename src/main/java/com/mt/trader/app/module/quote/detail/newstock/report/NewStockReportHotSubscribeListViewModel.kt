/*
 * Fetches hot IPO data for the fragment and reports it through two LiveData: the result list and a
 * load state that the fragment maps to progress, error or content.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.execute
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HotHKNewIPOResult

class NewStockReportHotSubscribeListViewModel : LifecycleViewModel() {
    val hotIpoResult = MutableLiveData<HotHKNewIPOResult>()
    // 2 loading, 0 loaded, 1 failed
    val loadState = SingleLiveData<Int>()

    fun loadHotIpo(sortFields: String, sortFlag: String, type: Int) {
        // Loading is signalled before the request starts, so the progress view shows on every
        // reload.
        loadState.value = 2
        HttpApiFactory.getNewStockApi()
                .getHotHKNewIPO("5", "1", sortFields, sortFlag, type.toString())
                .execute(owner) {
                    onSuccess {
                        // The result is posted for later delivery on the main thread, while
                        // loadState is set at once.
                        hotIpoResult.postValue(it.data)
                        loadState.value = 0
                    }
                    onError {
                        loadState.value = 1
                    }
                }
    }
}

/*
 * Loads the IPO report data over HTTP and exposes it to the screen through two observables, the
 * report payload and a single-event load state. A load starts each time the owner becomes visible
 * to the user.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import androidx.lifecycle.MutableLiveData

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.execute
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.IPOReports

class NewStockReportVM : LifecycleViewModel() {

    private val reportsLiveData: MutableLiveData<IPOReports> = MutableLiveData()
    val reports: MutableLiveData<IPOReports>
        get() = reportsLiveData

    // 2: loading, 0: success, 1: failure
    private val loadStateLiveData: SingleLiveData<Int> = SingleLiveData()
    val loadState: SingleLiveData<Int>
        get() = loadStateLiveData

    fun loadReports() {
        // Set before the request starts so observers can show a loading state straight away.
        loadStateLiveData.value = 2

        HttpApiFactory.getNewStockApi().ipoReports
                .execute(owner) {
                    // The state is set synchronously but the data is posted, so on success
                    // observers see state 0 before the new reports arrive.
                    onSuccess { result ->
                        loadStateLiveData.value = 0
                        reportsLiveData.postValue(result.data)
                    }
                    // A failure leaves the last loaded reports in place.
                    onError {
                        loadStateLiveData.value = 1
                    }
                }
    }

    /**
     * Reloads on every change to visible, so returning to the screen sends a fresh request.
     */
    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {
            loadReports()
        }
    }
}

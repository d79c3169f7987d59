/*
 * Fetches a stock's event titles from the event API and publishes them through titleLiveData,
 * which BigEventTitleDeleGate observes.
 */
package com.mt.trader.app.module.quote.detail

import androidx.lifecycle.MutableLiveData

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.BigEventTitle

import rx.android.schedulers.AndroidSchedulers

class BigEventTitleVm : LifecycleViewModel() {

    val titleLiveData = MutableLiveData<List<BigEventTitle>>()

    /**
     * Results are handled on the main thread. Null data, empty data and API errors each post an
     * empty list, so observers always receive a list. Every call starts a new request.
     */
    fun loadEventTitles(stockCode: String, stockMarket: String) {
        HttpApiFactory.getEventApi().getBigEventTitle(stockCode, stockMarket)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<List<BigEventTitle>>>() {
                override fun onNext(t: Result<List<BigEventTitle>>) {
                    if (!t.data.isNullOrEmpty()) {
                        titleLiveData.postValue(t.data)
                    } else {
                        titleLiveData.postValue(ArrayList<BigEventTitle>())
                    }
                }

                override fun onError(error: ApiException?) {
                    super.onError(error)
                    titleLiveData.postValue(ArrayList<BigEventTitle>())
                }
            })
    }
}

/*
 * Loads FundPHData over HTTP on each loadFundPH call and publishes it through fundPHLiveData, with
 * results observed on the main thread. A response without data posts nothing, and errors are
 * dropped, so observers keep the last value. The subscription is not kept, so a call cannot be
 * cancelled from here.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import androidx.lifecycle.MutableLiveData

import com.nortevio.arch.LifecycleViewModel
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.FundPHData

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class FundZJLXVm : LifecycleViewModel() {
    val fundPHLiveData = MutableLiveData<FundPHData>()

    fun loadFundPH() {
        val quoteApi = HttpApiFactory.getQuoteApi()
        quoteApi.getFundPHList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Result<FundPHData>>() {
                    override fun onNext(t: Result<FundPHData>?) {
                        if (t?.data != null) {
                            fundPHLiveData.postValue(t.data)
                        }
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                    }
                })
    }
}

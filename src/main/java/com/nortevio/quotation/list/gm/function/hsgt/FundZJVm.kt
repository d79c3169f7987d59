/*
 * Fetches the fund list over HTTP on each loadFundList call and hands it to fundListLiveData on
 * the main thread. A null or empty list is not posted, so observers keep the previous list. Errors
 * are ignored the same way, and the subscription is not kept for cancelling.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import androidx.lifecycle.MutableLiveData

import com.nortevio.arch.LifecycleViewModel
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.FundListData

import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers

class FundZJVm : LifecycleViewModel() {

    val fundListLiveData = MutableLiveData<List<FundListData>>()

    fun loadFundList() {
        val quoteApi = HttpApiFactory.getQuoteApi()
        quoteApi.getFundList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Subscriber<Result<List<FundListData>>>() {
                    override fun onNext(t: Result<List<FundListData>>?) {
                        if (t?.data != null && !t.data.isEmpty()) {
                            fundListLiveData.postValue(t.data)
                        }
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable?) {
                    }
                })
    }
}

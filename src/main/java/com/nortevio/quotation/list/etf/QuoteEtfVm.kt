/*
 * Holds the latest ETF leader data for observers. loadEtfTopData picks the HK or US endpoint from
 * isHk, and a result is posted only when its data is non-null. Errors are ignored, so observers
 * keep whatever value they last received.
 */
package com.nortevio.quotation.list.etf

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.etf.ETFTopData
import rx.android.schedulers.AndroidSchedulers

/**
 * ETF行情列表viewModel层
 */

class QuoteEtfVm : LifecycleViewModel() {
    //ETF代表数据
    private val etfTopData = MutableLiveData<ETFTopData>()

    init {
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
        MutableLiveData<Any>()
    }

    /**
     * Returns the mutable instance itself, so callers can also set values on it.
     */
    fun getEtfTopData(): MutableLiveData<ETFTopData> {
        return etfTopData
    }

    /**
     * 获取美股和港股的代表ETF数据
     */
    fun loadEtfTopData(isHk: Boolean) {
        // Each call starts a new request without cancelling earlier ones. Whichever response
        // arrives last sets the value.
        if (isHk) {
            HttpApiFactory.getQuoteApi().hketfTopData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<ETFTopData>>() {
                    override fun onError(e: ApiException?) {
                    }

                    override fun onNext(t: Result<ETFTopData>) {
                        if (t.data != null) {
                            // A response with null data posts nothing and leaves the previous
                            // value in place.
                            this@QuoteEtfVm.etfTopData.postValue(t.data)
                        }
                    }
                })
        } else {
            HttpApiFactory.getQuoteApi().usetfTopData
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<ETFTopData>>() {
                    override fun onError(e: ApiException?) {
                    }

                    override fun onNext(t: Result<ETFTopData>?) {
                        if (t != null && t.data != null) {
                            this@QuoteEtfVm.etfTopData.postValue(t.data!!)
                        }
                    }
                })
        }
    }
}

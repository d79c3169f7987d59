/*
 * Fetches ETF data for one stock from the quote API and exposes it as LiveData for the UI to
 * observe. loadLineData posts the returned line points paired with the limit string it was called
 * with, and loadEtfInfo picks an HK or US info endpoint by exchange and posts a single info
 * object. Both observe on the Android main thread and handle responses in a SessionEventHandler's
 * onNext. Neither method keeps its subscription, so repeated calls post newer values to the same
 * LiveData.
 */
package com.mt.trader.app.module.quote.detail

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.lorneza.data.Stock
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.etf.ETFLineData
import com.sina.ggt.httpprovider.data.etf.HkUsEtfInfo
import rx.android.schedulers.AndroidSchedulers

class ETFVM: LifecycleViewModel() {
    /**
     * Holds only one info object per response: the first list entry, or a default-constructed
     * HkUsEtfInfo when the list is null or empty, so an empty response still reaches observers as
     * a blank object instead of no update.
     */
    val etfInfo = MutableLiveData<HkUsEtfInfo>()
    /**
     * First is the limit passed to loadLineData and second is the points, so an observer can match
     * each list to the limit it asked for.
     */
    val lineData = MutableLiveData<Pair<String, List<ETFLineData>>>()

    fun loadLineData(stock : Stock,limit:String){
        HttpApiFactory.getQuoteApi()
            .getETFLineData(stock.symbol,limit,stock.market)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<List<ETFLineData>>>(){
                override fun onNext(t: Result<List<ETFLineData>>) {
                    // An empty or null result still posts an empty list, so observers get a value
                    // on every response and can clear lines from an earlier load. Each list is
                    // posted with the period it was requested for.
                    if(t.data.isNullOrEmpty().not())
                        lineData.postValue(Pair(limit, t.data))
                    else
                        lineData.postValue(Pair(limit, arrayListOf<ETFLineData>()))
                }
            })
    }

    fun loadEtfInfo(stock : Stock){
        // Only HK-exchange stocks use the HK endpoint; every other exchange, not only US, goes to
        // getUSETFInfo.
        if(stock.isHkExchange()) {
            HttpApiFactory.getQuoteApi()
                .getHKETFInfo(stock.symbol,stock.market)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<List<HkUsEtfInfo>>>(){
                    override fun onNext(t: Result<List<HkUsEtfInfo>>) {
                        if(t.data.isNullOrEmpty().not()){
                            // Entries after index 0 are dropped.
                            etfInfo.postValue(t.data[0])
                        }else{
                            etfInfo.postValue(HkUsEtfInfo())
                        }
                    }
                })
        }else{
            HttpApiFactory.getQuoteApi()
                .getUSETFInfo(stock.symbol,stock.market)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<List<HkUsEtfInfo>>>(){
                    override fun onNext(t: Result<List<HkUsEtfInfo>>) {
                        if(t.data.isNullOrEmpty().not()){
                            etfInfo.postValue(t.data[0])
                        }else{
                            etfInfo.postValue(HkUsEtfInfo())
                        }
                    }

                })
        }
    }

}

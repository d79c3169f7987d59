/*
 * A view model that loads chip distribution data for one symbol and publishes it through
 * chipInfoLiveData for observers.
 */
package com.mt.trader.app.module.quote.detail.hkus.stockchip

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.StockChipAllInfo
import rx.android.schedulers.AndroidSchedulers

class StockChipVm : LifecycleViewModel() {

    /**
     * Receives only the first item of each successful response. Errors do not change its value.
     */
    val chipInfoLiveData: MutableLiveData<StockChipAllInfo> = MutableLiveData()

    fun loadChipInfo(market: String, symbol: String, scale: Int, type: Int) {
        HttpApiFactory.getStockChipApi()
            .getStockChipAllInfo(market, symbol, scale, type)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : SessionEventHandler<Result<List<StockChipAllInfo>>?>() {

                    // A null result or null data posts nothing. An empty list makes data[0] throw.
                    // With two items, only the first is posted.
                    override fun onNext(result: Result<List<StockChipAllInfo>>?) {
                        if (result?.data != null) {
                            chipInfoLiveData.postValue(result.data[0])
                        }
                    }

                    // Errors go to SessionEventHandler's default handling, and the LiveData keeps
                    // its previous value.
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                    }
                }
            )
    }

}

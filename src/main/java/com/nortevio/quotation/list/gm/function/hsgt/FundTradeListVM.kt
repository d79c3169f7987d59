/*
 * Loads the HSGT stock list for a type and date and publishes it through stockListData.
 * loadStockList cancels any request still in flight, delivers on the main thread, normalises
 * symbols with fixStockSymbols and then posts the result. A null or unsuccessful response posts an
 * ErrorPageEventHolder(PageEvent.FLOW) on the default EventBus instead, as does a request error.
 * The held subscription is cancelled again when the view model is destroyed.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.list.gm.function.event.ErrorPageEventHolder
import com.nortevio.quotation.list.gm.function.event.PageEvent
import com.nortevio.quotedata.rate.StockUtils
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.GGResult
import com.sina.ggt.httpprovider.data.quote.HSGTStock
import com.sina.ggt.httpprovider.data.quote.HSGTStockResult
import rx.Subscription
import org.greenrobot.eventbus.EventBus
import rx.android.schedulers.AndroidSchedulers

class FundTradeListVM : LifecycleViewModel() {
    private var subscription: Subscription? = null
    val stockListData = MutableLiveData<HSGTStockResult>()


    /**
     * Changes items in place and returns the same list. The market is read from exchange, or from
     * market when exchange is null. A non-HK symbol shorter than six characters, or an HK symbol
     * shorter than five, gets one leading zero: "12345" outside HK becomes "012345", and "1234" in
     * HK becomes "01234".
     */
    fun fixStockSymbols(list: List<HSGTStock>): List<HSGTStock> {
        for (item in list) {
            if (item.symbol.toString().length < 6 &&
                !(StockUtils.isHkMarket(if (item.exchange != null) item.exchange else item.market))
            ) {
                val symbol = StringBuilder(item.symbol)
                    .insert(0, "0")
                    .toString()
                item.symbol = symbol
            } else if (item.symbol.toString().length < 5 &&
                StockUtils.isHkMarket(if (item.exchange != null) item.exchange else item.market)
            ) {
                val symbol = StringBuilder(item.symbol)
                    .insert(0, "0")
                    .toString()
                item.symbol = symbol
            }
        }
        return list
    }


    fun loadStockList(type: String, date: String) {
        // Cancelling first means only the latest type and date can post to stockListData.
        subscription?.unsubscribe()
        subscription = HttpApiFactory.getQuoteListApi().getHsgStockList(type, date)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<GGResult<HSGTStockResult>>() {
                override fun onNext(t: GGResult<HSGTStockResult>?) {
                    if (t != null && t.isSuccess) {
                        t.data.also {
                            it.list =
                                fixStockSymbols(it.list)
                        }
                        stockListData.postValue(t.data)
                    } else {
                        EventBus.getDefault().post(
                            ErrorPageEventHolder(
                                PageEvent.FLOW
                            )
                        )
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    EventBus.getDefault().post(ErrorPageEventHolder(PageEvent.FLOW))

                }
            })

    }

    /**
     * Cancels the pending request, so no result or error event arrives after destruction.
     */
    override fun onDestory() {
        super.onDestory()
        subscription?.apply { unsubscribe() }
    }
}

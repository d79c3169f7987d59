/*
 * Loads a stock's big-event notices over an Rx HTTP call and publishes them through
 * eventsLiveData, which ReportBigEventDelegate observes. Each fetch cancels the previous
 * subscription so that only the latest request can post, and onCleared cancels the last one.
 * Before posting, onNext tags each item's isFirst field by comparing the four-character prefixes
 * of neighbouring time strings. Errors and missing or empty data post an empty list.
 */
package com.mt.trader.app.module.quote.detail

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.BigEventInfo
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class ReportBigEventVM : LifecycleViewModel() {
    val eventsLiveData: MutableLiveData<List<BigEventInfo>> = MutableLiveData()

    private var subscription: Subscription? = null

    fun fetchBigEvents(stockCode: String, stockMarket: String) {
        // Drops any in-flight request, so a late reply for an earlier stock cannot overwrite newer
        // data.
        subscription?.unsubscribe()
        subscription = HttpApiFactory.getEventApi()
            .getBigEventNotice(stockCode, stockMarket.toLowerCase())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<List<BigEventInfo>>>() {
                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    // Posting an empty list makes the observing delegate hide its container.
                    eventsLiveData.postValue(ArrayList())
                }

                override fun onNext(t: Result<List<BigEventInfo>>?) {
                    if (t?.data != null && !t.data.isEmpty()) {
                        if (t.data.size == 1) {
                            t.data[0].isFirst
                        } else if (t.data.size > 1) {
                            // Example with prefixes 2023, 2023, 2022, 2021: this pass gives 1, 2,
                            // 1, 1, because item 1 is marked 2 as the last item of 2023 and item 2
                            // stays 1 since it already opens its own year. The pass below then
                            // turns items 2 and 3 into 3, giving 1, 2, 3, 3.
                            for (i in t.data.indices) {
                                if (i == 0) {
                                    t.data[i].isFirst = 1
                                } else {
                                    // substring needs time to have at least four characters.
                                    val currYear = t.data[i].time.substring(0, 4)
                                    val lastYear = t.data[i - 1].time.substring(0, 4)
                                    // A change of prefix marks the current item 1 and the item
                                    // before it 2, unless that earlier item already opens its own
                                    // year.
                                    if (currYear != lastYear) {
                                        t.data[i].isFirst = 1
                                        if (t.data[i - 1].isFirst != 1) {
                                            t.data[i - 1].isFirst = 2
                                        }
                                    }
                                }
                            }
                            //紧跟另一个年份首条或位于末尾的年份首条改为 3
                            for (i in t.data.indices) {
                                if (i + 1 < t.data.size) {
                                    if (t.data[i].isFirst == 1 && t.data[i + 1].isFirst == 1) {
                                        t.data[i].isFirst = 3
                                    }
                                }
                                if (i == t.data.size - 1) {
                                    if (t.data[i].isFirst == 1) {
                                        t.data[i].isFirst = 3
                                    }
                                }
                            }
                        }
                        eventsLiveData.postValue(t.data)
                    } else {
                        eventsLiveData.postValue(ArrayList())
                    }
                }
            })
    }

    override fun onCleared() {
        super.onCleared()
        subscription?.unsubscribe()
    }
}

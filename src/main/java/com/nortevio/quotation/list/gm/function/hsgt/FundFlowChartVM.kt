/*
 * Fetches capital-flow detail for one market and exposes four flow figures as LiveData for a
 * chart. loadDetail cancels any running request before starting a new one. Its subscriber either
 * posts the figures and a date event through EventBus, or posts a chart error-page event.
 * onDestory cancels the request so no callback fires after teardown.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import androidx.lifecycle.MutableLiveData

import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.list.gm.function.event.DateHolder
import com.nortevio.quotation.list.gm.function.event.ErrorPageEventHolder
import com.nortevio.quotation.list.gm.function.event.PageEvent
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.GGResult
import com.sina.ggt.httpprovider.data.quote.HSGTDetailResult

import rx.Subscription

import org.greenrobot.eventbus.EventBus

class FundFlowChartVM : LifecycleViewModel() {
    /**
     * Holds the single in-flight request; it is replaced on each load and cancelled on reload and
     * on destroy.
     */
    private var subscription: Subscription? = null
    val chartData = MutableLiveData<List<Double>>()
    /**
     * Only index 0 is read here, as the default market.
     */
    private val marketCodes = arrayOf<String>("ntsh", "ntsz", "stsh", "stsz")

    fun loadDetail(market: String?) {
        // Falls back to the first market when none is given
        subscription?.unsubscribe()
        // Unsubscribing first keeps a slow earlier response from overwriting the chart after
        // another market is requested.
        subscription = HttpApiFactory.getQuoteListApi()
            .getHsgDetail(if (market.isNullOrEmpty()) marketCodes[0] else market)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<GGResult<HSGTDetailResult>>() {
                override fun onNext(result: GGResult<HSGTDetailResult>?) {
                    // A null result or a non-success flag gets the same chart error event as a
                    // network failure.
                    if (result != null && result.isSuccess) {
                        // The list always holds four entries, in the order today, five_day,
                        // twenday, sixty_day.
                        val flowData = mutableListOf<Double>()
                        val capitalFlow = result.data.detail.capital_flow
                        flowData.add(capitalFlow.today.toDouble())
                        flowData.add(capitalFlow.five_day.toDouble())
                        flowData.add(capitalFlow.twenday.toDouble())
                        flowData.add(capitalFlow.sixty_day.toDouble())

                        chartData.postValue(flowData)
                        EventBus.getDefault().post(DateHolder(result.data.detail.date))
                    } else {
                        EventBus.getDefault().post(ErrorPageEventHolder(PageEvent.CHART))
                    }
                }

                override fun onError(exception: ApiException?) {
                    // Base handling runs before the page is told to show its chart error state.
                    super.onError(exception)
                    EventBus.getDefault().post(ErrorPageEventHolder(PageEvent.CHART))
                }
            })
    }

    override fun onDestory() {
        super.onDestory()
        subscription?.unsubscribe()
    }
}

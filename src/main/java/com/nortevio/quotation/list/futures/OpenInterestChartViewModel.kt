/*
 * Fetches the 30 most recent open-interest records for fuQuote and publishes them with three
 * x-axis date labels through LiveData. loadOpenInterest drops pending UI callbacks and any earlier
 * request. It then fetches on a computation thread and handles the result on the main thread,
 * reversing the list before storing it. onUserVisible starts a load only while no data has
 * arrived, so a failed load is retried on the next visibility change. fuQuote must be set before
 * that first load.
 */
package com.nortevio.quotation.list.futures

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.runOnComputationToMain
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.quote.OpenInterest
import rx.Subscription
import java.text.SimpleDateFormat

class OpenInterestChartViewModel : LifecycleViewModel() {
    private var subscription: Subscription? = null

    val openInterestLiveData = MutableLiveData<List<OpenInterest>>()

    /**
     * Must be assigned before loadOpenInterest runs, or access throws.
     */
    lateinit var fuQuote: FuturesProduct

    val xAxisLabels = MutableLiveData<List<String>>()

    /**
     * The year is always four digits, so substring(5) on "2023/4/7" gives "4/7".
     */
    private val dateFormat = SimpleDateFormat("yyyy/M/d")

    private val openInterests = ArrayList<OpenInterest>()

    /**
     * Needs a non-empty list. tradingDay is multiplied by 1000 to get milliseconds. With 30
     * records the labels come from indices 0, 15 and 29.
     */
    private fun refreshLabels() {
        val labels = arrayListOf<String>()
        labels.add(dateFormat.format(openInterests[0].tradingDay * 1000))
        // the middle label leaves out the "yyyy/" part
        labels.add(dateFormat.format(openInterests[openInterests.size / 2].tradingDay * 1000).substring(5))
        labels.add(dateFormat.format(openInterests.last().tradingDay * 1000))
        xAxisLabels.value = labels
    }

    fun loadOpenInterest() {
        uiHandler.removeCallbacksAndMessages(null)
        subscription?.unsubscribe()

        // The symbol is uppercased, so "GCmain" is sent as "GCMAIN".
        val observable = HttpApiFactory.getQuoteApi().getOpenInterest(fuQuote.symbol.toUpperCase(), 30)
        subscription = observable.runOnComputationToMain(result = ResultCallbacks<Result<List<OpenInterest>>>().apply {
            onSuccess {
                // The list is reversed in place before being copied, so the LiveData value and the
                // labels share the reversed order.
                java.util.Collections.reverse(it.data)
                val data = it.data
                openInterests.clear()
                openInterests.addAll(data)
                // Skips labels for an empty result, where index 0 would throw.
                if (openInterests.isNotEmpty()) refreshLabels()
                openInterestLiveData.value = data
            }
            // Errors are swallowed and openInterestLiveData keeps its previous value.
            onError {}
        })
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (openInterestLiveData.value == null) {
            loadOpenInterest()
        }
    }

    override fun onDestory() {
        super.onDestory()
        // Cancels an in-flight request so its callback cannot post after destruction.
        subscription?.unsubscribe()
    }
}

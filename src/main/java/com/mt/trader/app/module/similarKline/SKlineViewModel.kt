/*
 * Loads the similar-kline rank list each time the screen becomes visible and publishes it through
 * simKlineListLiveData. It then starts a fetch for a source and destination kline pair for every
 * entry. The two charts are zipped into the entry's own bundle, which is changed in place, so the
 * bundle in the published list gains its charts. That bundle's position in the list is then sent
 * through selectedIndexLiveData so the view can refresh that row. The callbacks' subscribeOnIo and
 * observeOnMain flags decide the threading.
 */
package com.mt.trader.app.module.similarKline

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.github.mikephil.charting.data.CombinedData
import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.HttpApiFactory
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SKlineViewModel : LifecycleViewModel() {
    val simKlineListLiveData = MutableLiveData<List<SimKlineBundle>>()
    val selectedIndexLiveData = SingleLiveData<Int>()

    /**
     * Each time the screen becomes visible it reloads, so the list and all comparisons are fetched
     * again.
     */
    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)
        if (isVisibleToUser) {
            loadRank()
        }
    }

    private fun loadRank() {
        val single = HttpApiFactory.getQuoteApi().sKlineRank
            .map(SKlineRankMapper)
        val callbacks = ResultCallbacks<List<SimKlineBundle>>().apply {
            onSuccess {
                simKlineListLiveData.value = it
                it.forEach {
                    loadComparison(it)
                }
            }
        }
        var observable = single
        if (callbacks.subscribeOnIo) {
            observable = single.subscribeOn(Schedulers.io())
        }
        if (callbacks.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        observable.subscribe(KlineRankSubscriber(callbacks))
    }

    /**
     * The publish in loadRank's success handler runs before this method is called for each entry,
     * so the list is already set when the zip result arrives.
     */
    private fun loadComparison(bundle: SimKlineBundle) {
        val klineData = bundle.sKlineData
        // Source request: daily bars with count "-30" as given, from time 0 up to the current time
        // in seconds (milliseconds / 1000).
        val sourceParams =
            SKlineParams(klineData.srcMarket, klineData.srcInstCode, "Day", "-30", 0, System.currentTimeMillis() / 1000)
        // Destination request: daily bars with count "50", starting at beginTime parsed as
        // yyyy-MM-dd and converted to seconds. The end is a far-future date, so no upper limit
        // applies in practice.
        val destParams = SKlineParams(
            klineData.destMarket, klineData.destInstCode, "Day", "50",
            DateUtil.parseToMillis(klineData.beginTime, "yyyy-MM-dd") / 1000,
            DateUtil.parseToMillis("2200-01-01", "yyyy-MM-dd") / 1000
        )
        val source = loadChart(sourceParams, klineData.srcInstName)
        val dest = loadChart(destParams, klineData.destInstName)
        // zip emits only after both chart fetches emit. An error in either fetch goes to
        // ZipSubscriber's onError instead.
        val combinedObservable = Observable.zip(source, dest, KlineZipCombiner(bundle))
        val callbacks = ResultCallbacks<SimKlineBundle>().apply {
            onSuccess {
                // indexOf uses SimKlineBundle's equals. It returns -1 if this bundle is not in the
                // list currently held.
                val index = simKlineListLiveData.value!!.indexOf(it)
                selectedIndexLiveData.value = index
            }
        }
        var observable = combinedObservable
        if (callbacks.subscribeOnIo) {
            observable = combinedObservable.subscribeOn(Schedulers.io())
        }
        if (callbacks.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        observable.subscribe(ZipSubscriber(callbacks))
    }

    private fun loadChart(params: SKlineParams, name: String): Observable<CombinedData> {
        return SimilarKlineRepository.fetchKlines(params)
            .map(KlineToChartMapper(name))
    }

}

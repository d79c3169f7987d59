/*
 * Runs a screen that compares the current stock with historically similar kline patterns and
 * publishes everything through LiveData. Once the screen becomes visible, loadSkLineStat fetches a
 * summary. On a 200 response it builds a comparison chart of the current, best and worst matches,
 * and if the summary has any matches it starts paging through them. Each page's items then load
 * their own candle chart, and positionLive reports which row changed. setStock must run before any
 * load, because every request dereferences stock with !!; quote pushes run separately and follow
 * the visibility callbacks.
 */
package com.mt.trader.app.module.similarKline

import androidx.lifecycle.MutableLiveData
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.arch.Paginator
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.nortevio.nbframework.extensions.bindResultCallbacks
import com.lorneza.app.stock.protobuf.quote.KlineOuterClass
import com.lorneza.data.DynaQuotation
import com.lorneza.data.Stock
import com.lorneza.socketprovider.HandlerCallback
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.github.mikephil.charting.data.CombinedData
import com.mt.trader.app.util.DateUtil
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.simk.SKlineData
import com.sina.ggt.httpprovider.data.simk.SKlineStat
import rx.Observable
import rx.functions.Func1
import rx.functions.Func3
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit

class SKlineDetailViewModel : LifecycleViewModel(), Paginator.PageListener<SimChartHolder> {

    val pagination = Paginator<SimChartHolder>(1, 10, this)
    /**
     * Holds the latest list together with the paginator's hasMore flag, set in onDataReceived.
     */
    val klineListLive = MutableLiveData<Pair<List<SimChartHolder>, Boolean>>()
    val statLive = MutableLiveData<SKlineStat>()
    val combinedDataLive = MutableLiveData<CombinedData>()
    val stockLive = MutableLiveData<Stock>()

    val positionLive = SingleLiveData<Int>() //更新某一Item
    val stateLive = SingleLiveData<Int>() //状态维护
    /**
     * Mirrors the paginator's hasMore flag as reported through onHasMoreChanged.
     */
    val loading = MutableLiveData<Boolean>()

    var stock: Stock? = null
        private set
    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * Null until the first loadSkLineStat, which replaces it on every call; onPageRequested and
     * loadCompareCharts dereference it with !!, so they only work after a stat load has started.
     */
    private var subscriptions: CompositeSubscription? = null

    override fun onHasMoreChanged(hasMore: Boolean) {
        loading.postValue(hasMore)
    }

    /**
     * Adapts the untyped NBSubscriber to typed callbacks by casting each onNext value; the other
     * three subscriber classes below follow the same pattern.
     */
    private class KlineListSubscriber(private val callbacks: ResultCallbacks<List<SimChartHolder>>) : NBSubscriber<Any>() {
        override fun onError(e: ApiException?) {
            super.onError(e)
            callbacks.error?.invoke(e)
        }

        override fun onNext(t: Any?) {
            @Suppress("UNCHECKED_CAST")
            callbacks.success?.let { it(t as List<SimChartHolder>) }
        }
    }

    /**
     * Requests one page for the current stock and maps each entry to a SimChartHolder, treating
     * null data as an empty page. Each item's chart is keyed by its absolute list position: with
     * pageSize 10, page 2 index 3 gives (2 - 1) * 10 + 3 = 13.
     */
    override fun onPageRequested(page: Int) {
        HttpApiFactory.getQuoteApi().apply {
            this.getSkLineList(stock!!.code, stock!!.market, page, pagination.pageSize)
                    .map { t -> t.data?.map { e -> SimChartHolder(e) } ?: emptyList() }
                    .bindResultCallbacks(
                            KlineListSubscriber(ResultCallbacks<List<SimChartHolder>>().apply {
                                this.success = {
                                    appendKlines(it, page)
                                    it.forEachIndexed { index, item ->
                                        loadItemChart(item, (page - 1) * pagination.pageSize + index)
                                    }

                                }
                            })
                    ).let { subscriptions!!.add(it) }
        }
    }

    /**
     * A null list counts as empty; state 4 is posted only for an empty result with nothing more to
     * load, and every other case posts 1.
     */
    override fun onDataReceived(data: List<SimChartHolder>?, hasMore: Boolean) {
        val p = (data ?: ArrayList()) to hasMore
        klineListLive.value = p
        when {
            p.first.isEmpty() && !hasMore -> stateLive.postValue(4)
            else -> stateLive.postValue(1)
        };
    }

    /**
     * Hands the page's rows and page number to the paginator.
     */
    protected fun appendKlines(data: List<SimChartHolder>, page: Int) {
        pagination.handleResult(data, page)
    }

    override fun onDestory() {
        super.onDestory()
        // Cancels every HTTP request held in the current composite, including pending row charts.
        subscriptions?.unsubscribe()
    }


    private class CandleSubscriber(private val callbacks: ResultCallbacks<CombinedData>) : NBSubscriber<Any>() {
        override fun onError(e: ApiException?) {
            super.onError(e)
            callbacks.error?.invoke(e)
        }

        override fun onNext(t: Any?) {
            @Suppress("UNCHECKED_CAST")
            callbacks.success?.let { it(t as CombinedData) }
        }
    }

    override fun onUserInvisible(isVisible: Boolean) {
        super.onUserInvisible(isVisible)
        // Stops quote pushes while hidden.
        unsubscribeQuotes()
    }

    /**
     * The stat is reloaded only when isVisible is true, after a 1500 ms delay, but quotes are
     * resubscribed on every call.
     */
    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        if (isVisible) {
            loadSkLineStat(1500)
        }
        subscribeQuotes()
    }

    fun setStock(stock: Stock) {
        this.stock = stock
        // Without a dynaQuotation the stock is not published yet; the quote callbacks publish it
        // once both quote parts arrive.
        if (stock.dynaQuotation != null) {
            stockLive.value = stock
        }
    }

    private class StatSubscriber(private val callbacks: ResultCallbacks<Result<SKlineStat>>) : NBSubscriber<Any>() {
        override fun onError(e: ApiException?) {
            super.onError(e)
            callbacks.error?.invoke(e)
        }

        override fun onNext(t: Any?) {
            @Suppress("UNCHECKED_CAST")
            callbacks.success?.let { it(t as Result<SKlineStat>) }
        }
    }

    /**
     * Replacing the composite cancels anything left from the previous round, so stale stat, page
     * or chart responses cannot land after a reload.
     */
    fun loadSkLineStat(delay: Long = 0) {
        subscriptions?.unsubscribe()
        subscriptions = CompositeSubscription()

        HttpApiFactory.getQuoteApi().run {
            this.getSklineStat(stock!!.code, stock!!.market)
                    .delay(delay, TimeUnit.MILLISECONDS)
                    .bindResultCallbacks(StatSubscriber(ResultCallbacks<Result<SKlineStat>>().apply {
                        // Any request failure maps to state 2.
                        error = {
                            stateLive.value = 2
                        }
                        // A 200 response always triggers the comparison charts, even when total is
                        // 0; only total > 0 starts paging through updateState(false). A zero total
                        // or any other code posts state 4.
                        success = {
                            if (it.code == 200) {
                                statLive.value = it.data
                                loadCompareCharts(it)
                                when {
                                    it.data.total > 0 -> {
                                        updateState(false)
                                        stateLive.value = 1
                                    }
                                    else -> stateLive.value = 4
                                }
                            } else {
                                stateLive.value = 4
                            }
                        }
                    }))
                    .let { subscriptions!!.add(it) }
        }

    }

    /**
     * Converts one kline series into candle chart data for a single list row.
     */
    private object CandleMapper : Func1<List<KlineOuterClass.Kline>, CombinedData> {
        override fun call(t: List<KlineOuterClass.Kline>): CombinedData {
            return createCombinedCandleData(t)
        }
    }

    private fun loadItemChart(item: SimChartHolder, index: Int) {
        // Stores the chart on the holder and posts its index so that only that row needs
        // redrawing; no error callback is set, so a failed load leaves the row without chart data.
        loadKlineFor(item.sKlineData).map(CandleMapper).bindResultCallbacks(CandleSubscriber(ResultCallbacks<CombinedData>().apply {
            success = {
                item.chartData = it
                positionLive.value = index
            }
        })).let { subscriptions?.add(it) }
    }

    private class ComparisonSubscriber(private val callbacks: ResultCallbacks<CombinedData>) : NBSubscriber<Any>() {
        override fun onError(e: ApiException?) {
            super.onError(e)
            callbacks.error?.invoke(e)
        }

        override fun onNext(t: Any?) {
            @Suppress("UNCHECKED_CAST")
            callbacks.success?.let { it(t as CombinedData) }
        }
    }

    /**
     * Combines the three series in fixed order: current, best, worst.
     */
    private object KlineZipper : Func3<List<KlineOuterClass.Kline>, List<KlineOuterClass.Kline>, List<KlineOuterClass.Kline>, CombinedData> {
        override fun call(t1: List<KlineOuterClass.Kline>, t2: List<KlineOuterClass.Kline>, t3: List<KlineOuterClass.Kline>): CombinedData {
            return buildCombinedData(t1, t2, t3)
        }
    }

    private fun loadCompareCharts(result: Result<SKlineStat>) {
        // A match series is fetched only when its count is non-zero; otherwise a single empty list
        // stands in, so zip still gets one value from each of its three sources.
        val bestObservable = when {
            result.data.toBetterCount != 0 -> loadKlineFor(result.data.best.data)
            else -> Observable.just(emptyList())
        } as Observable<List<KlineOuterClass.Kline>>

        val worstObservable = when {
            result.data.toBadCount != 0 -> loadKlineFor(result.data.wost.data)
            else -> Observable.just(emptyList())
        } as Observable<List<KlineOuterClass.Kline>>

        // zip emits only after all three sources have emitted. No error callback is set, so a
        // failure in any of them leaves combinedDataLive at its previous value.
        Observable.zip(loadCurrentKline(), bestObservable, worstObservable, KlineZipper)
                .bindResultCallbacks(ComparisonSubscriber(ResultCallbacks<CombinedData>().apply {
                    success = {
                        combinedDataLive.value = it
                    }
                }))
                .let { subscriptions!!.add(it) }
    }

    private fun loadCurrentKline(): Observable<List<KlineOuterClass.Kline>> {
        // The end time is the current time converted to seconds, with startTime 0 and limit "-30"
        // passed unchanged to the repository.
        val end = System.currentTimeMillis() / 1000
        val param = SKlineParams(
                market = stock!!.market,
                code = stock!!.code,
                peroid = "Day",
                limit = "-30",
                startTime = 0,
                endTime = end,
                isCached = false
        )
        return SimilarKlineRepository.fetchKlines(param)
    }

    /**
     * Fetches up to 50 daily bars for a matched instrument, starting at the match's beginTime. The
     * far-future end date leaves the range open, and both bounds go from millis to seconds by
     * dividing by 1000.
     */
    fun loadKlineFor(data: SKlineData): Observable<List<KlineOuterClass.Kline>> {
        val beginDate = DateUtil.parseToMillis(data.beginTime, "yyyy-MM-dd")
        val endDate = DateUtil.parseToMillis("2200-01-01", "yyyy-MM-dd")
        val param = SKlineParams(
                market = data.destMarket,
                code = data.destInstCode,
                peroid = "Day",
                limit = "50",
                startTime = beginDate / 1000,
                endTime = endDate / 1000
        )
        return SimilarKlineRepository.fetchKlines(param)
    }

    /**
     * 更新状态
     * @param isLoadMore boolean
     */
    fun updateState(isLoadMore: Boolean) {
        // A refresh posts state 3 and restarts paging; a load-more posts state 6 and asks for the
        // next page.
        when {
            !isLoadMore -> {
                stateLive.postValue(3)
                pagination.refresh()
            }
            else -> {
                stateLive.postValue(6)
                pagination.loadNextPage()
            }
        }
    }

    /**
     * 订阅相关报价
     */
    private fun subscribeQuotes() {
        // Cancels the previous group first so that repeated visibility changes do not stack
        // duplicate subscriptions.
        quoteSubscription?.cancelAll()
        quoteSubscription = SubscriptionGroup()
        // Publishes only if the dynamic quote is already present. Together with the check below,
        // stockLive emits once both parts exist and then on every later update from either
        // request.
        val statisticsRequest = QuoteRequests.requestStatistics(stock, false, false, object : HandlerCallback<Stock.Statistics>() {
            override fun onResult(t: Stock.Statistics?) {
                stock?.statistics = t
                stock?.dynaQuotation?.let {
                    stockLive.postValue(stock)
                }
            }

        })
        val dynamicRequest = QuoteRequests.requestDynamic(stock, false, false, object : HandlerCallback<DynaQuotation>() {
            override fun onResult(t: DynaQuotation?) {
                // Null dynamic updates are dropped so that an existing quote is not cleared.
                if (t == null) return
                stock?.dynaQuotation = t
                stock?.statistics?.let {
                    stockLive.postValue(stock)
                }
            }
        })
        quoteSubscription!!.add(statisticsRequest)
        quoteSubscription!!.add(dynamicRequest)
    }

    /**
     * 取消订阅相关报价
     */
    private fun unsubscribeQuotes() {
        // Cancels the requests but keeps the group object; subscribeQuotes replaces it on the next
        // visible call.
        quoteSubscription?.cancelAll()
    }
}

/*
 * Shows a ranking list built from the parcelable "request" argument. It fills the list with seven
 * zeroed placeholder rows, then fetches the ranking over HTTP, falling back to a JSON cache if the
 * request fails. After data arrives it subscribes to socket quotes for the listed stocks and
 * patches rows in place from StockUpdateEvent. Visibility callbacks register and unregister
 * EventBus and the quote subscription. onFirstVisible must run initViews before requestData,
 * because request and adapter are lateinit.
 */
package com.nortevio.quotation.list.hs

import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.nbframework.extensions.Cacheable
import com.nortevio.nbframework.extensions.JsonCache
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.chart.StockCache
import com.nortevio.quotation.list.event.DefaultOffWrapper
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.DynaQuotation
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.google.gson.reflect.TypeToken
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.HSRankQuote
import com.sina.ggt.httpprovider.data.HSRankQuoteRequest
import com.sina.ggt.httpprovider.data.HSRankQuoteResult
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observable
import rx.Subscription as RxSubscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class HSQuoteListRankFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {

    private lateinit var request: HSRankQuoteRequest
    private lateinit var adapter: RankQuoteAdapter
    private var subscription: RxSubscription? = null
    private var socketSubscription: SubscriptionGroup? = null

    /**
     * Stays true until requestData has run once. It is passed to JsonCache, and it stops onVisible
     * from requesting before onFirstVisible has set up the views.
     */
    private var firstLoad = true

    /**
     * Rebuilt from each ranking response and used only to build the socket subscription.
     */
    private val stocks = arrayListOf<Stock>()

    /**
     * Rows currently shown; onStockEvent mutates these objects in place and then redraws the
     * adapter.
     */
    private var quotes: List<HSRankQuote> = arrayListOf()

    private fun buildPlaceholderQuotes(): List<HSRankQuote> {
        // 0..6 is inclusive, so this yields seven rows of zeros and empty strings.
        return (0..6).map { HSRankQuote(0, 0.0, 0.0, 0L, 0.0, "", "") }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_list_rank_hs
    }

    /**
     * Also seeds StockCache with each code's last price. A null list leaves stocks empty, so
     * subscribeQuotes then subscribes nothing.
     */
    private fun convertQuotesToStocks(quotes: List<HSRankQuote>?) {
        stocks.clear()
        quotes?.forEach {
            val stock = Stock()
            stock.market = it.exchange
            stock.exchange = it.exchange
            stock.name = it.securityName
            stock.symbol = it.code
            stocks.add(stock)

            StockCache.setPrice(it.code, it.lsPri)
        }
    }

    private fun initViews() {
        val progressContent = requireView().findViewById<ProgressContent>(R.id.progress_content)
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                requestData()
            }

            override fun onEmptyClick() {
            }
        })
        // Throws if the argument is absent. It has to be read before the adapter is built and
        // before any request.
        request = requireArguments().getParcelable("request")!!
        adapter = RankQuoteAdapter(request)
        adapter.clickListener = {
            val stock = Stock().apply {
                name = it.securityName
                symbol = it.code
                market = it.exchange
                exchange = it.exchange
            }
            RouterNavigator.jumpToQuotationDetail2(context, stock, "indexpage")
            SensorsDataHelper
                .SensorsDataBuilder()
                .withEventName("market_shsz_hotstock")
                .withParam("contract_name", it.securityName)
                .track()
        }
        requireView().findViewById<FixedRecycleView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@HSQuoteListRankFragment.context)
            adapter = this@HSQuoteListRankFragment.adapter
        }
        // Placeholders stay until onNext replaces them, passing false instead of true.
        adapter.setRankData(buildPlaceholderQuotes(), true)
        progressContent.showContent()
    }

    private fun getAmplitude(quotation: Stock): Double {
        // Amplitude comes from the day's high, low and previous close via PriceUtils.
        val preclose = quotation.statistics.preClosePrice.toFloat()
        return PriceUtils.computeAmplitude(
            quotation.dynaQuotation.highestPrice.toFloat(),
            quotation.dynaQuotation.lowestPrice.toFloat(),
            preclose
        )
    }

    private fun getTurnoverRate(dynaQuotation: DynaQuotation): Double {
        val turnoverRate = dynaQuotation.turnoverRate
        // When the feed reports zero turnover, it is derived as volume * 10000 / float shares. For
        // example, volume 500 with 1,000,000 float shares gives 5.0. If float shares are also
        // zero, 0.0 is returned.
        if (turnoverRate == 0.0) {
            val sharesOutTotalFloat = dynaQuotation.sharesOutTotalFloat
            if (sharesOutTotalFloat != 0.0) {
                return ((dynaQuotation.volume * 10000) / sharesOutTotalFloat)
            }
        }
        return turnoverRate
    }

    /**
     * This is to safely unsubscribe an rxSubscription, and the rxSubscription is one of fields in the class
     */
    private fun unsubscribeQuietly(subscription: RxSubscription?) {
        // Null and already-cancelled subscriptions are skipped, so callers can pass the field at
        // any time.
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        initViews()
        requestData()
    }

    override fun onInvisible() {
        super.onInvisible()

        // Paired with the register call in onVisible, so no stock or refresh events are handled
        // while hidden.
        EventBus.getDefault().unregister(this)
        unsubscribeQuotes()
    }

    override fun onVisible() {
        super.onVisible()

        EventBus.getDefault().register(this)
        // Every later return to visibility refetches the ranking.
        if (!firstLoad) {
            requestData()
        }
    }

    fun subscribeQuotes() {
        // The old group is cancelled first so repeated refreshes do not stack socket
        // subscriptions.
        unsubscribeQuotes()
        if (stocks.isNotEmpty()) {
            socketSubscription = QuoteRequests.buildSubscribeBatchForList(stocks)
        }
    }

    fun unsubscribeQuotes() {
        // The field is not cleared, so repeated calls cancel the same group again.
        socketSubscription?.cancelAll()
    }

    fun requestData() {
        // Drops any in-flight request so a slower earlier response cannot overwrite newer data.
        unsubscribeQuietly(subscription)

        val api = HttpApiFactory.getQuoteListApi()

        val source = api.getHSStockRank(request)
        // The cache is keyed by the request's string form.
        val cache = JsonCache(request.toString(), firstLoad)
        val type = object : TypeToken<Result<HSRankQuoteResult>>() {}.type
        // Fall back to the cached result when the network request fails
        val networkSource = source.map { cache.save(it, type) }
            .onErrorResumeNext {
                val cachedData: Result<HSRankQuoteResult>? = cache.read(type)
                if (cachedData != null) {
                    Observable.just(Cacheable(cachedData, true))
                } else {
                    Observable.error(it)
                }
            }
        // With cache enabled, cached data is emitted first and network data follows, so onNext can
        // run twice per request.
        val finalSource = if (cache.useCache) {
            Observable.concat(cache.observe(type), networkSource)
                .subscribeOn(Schedulers.io())
        } else {
            networkSource
        }

        // Unwraps the Cacheable wrapper so the subscriber sees only the Result.
        subscription = finalSource.map { it.data }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<Result<HSRankQuoteResult>>() {
                override fun onError(exception: ApiException?) {
                    super.onError(exception)
                    // The error view's click handler calls requestData again.
                    requireView().findViewById<ProgressContent>(R.id.progress_content).showError()
                }

                override fun onNext(data: Result<HSRankQuoteResult>) {
                    requireView().findViewById<ProgressContent>(R.id.progress_content).showContent()
                    val datas = data.data.datas
                    adapter.setRankData(datas, false)
                    this@HSQuoteListRankFragment.quotes = datas
                    // Rankings of type 1000006 are not subscribed to live quotes
                    if (request.allAEi == 1000006) return
                    // This runs only for ranking types other than 1000006, so those rankings keep
                    // no socket subscription.
                    convertQuotesToStocks(datas)
                    subscribeQuotes()
                }
            })
        // Set as soon as the request is subscribed, not when data arrives.
        firstLoad = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment is also unregistered here, even though onInvisible normally does this too.
        EventBus.getDefault().unregister(this)
        unsubscribeQuotes()
        unsubscribeQuietly(subscription)
    }

    @Subscribe
    fun onRefreshEvent(event: DefaultOffWrapper) {
        // Refreshes only when the event's enabled flag is set.
        if (event.enabled) {
            requestData()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        // Matches the check in onNext, so rankings of this type are never patched from live
        // quotes.
        if (request.allAEi == 1000006) return
        val stock: Stock = stockEvent.stock
        for (i in 0 until quotes.size) {
            val quote = quotes[i]
            // The loop does not break, so every row with a matching code is updated, each followed
            // by a full redraw.
            if (quote.code == stock.code) {
                // A missing quotation or statistics block yields 0.0 for price or previous close.
                val price = stock.dynaQuotation?.lastPrice ?: 0.0
                val preclose = stock.statistics?.preClosePrice ?: 0.0
                quote.securityName = stock.name
                quote.lsPri = price
                // The rate shown depends on the ranking type. 1000004 uses ratio, 1000002 uses
                // turnover rate, and 1000003 uses amplitude only when both blocks exist. 1101 uses
                // the up/drop computed from price and previous close. Any other type falls back to
                // ratio.
                quote.rate = when (request.allAEi) {
                    1000004 -> stock.dynaQuotation?.ratio ?: 0.0
                    1000002 -> stock.dynaQuotation?.let { getTurnoverRate(it) } ?: 0.0
                    1000003 -> if (stock.dynaQuotation != null && stock.statistics != null) getAmplitude(stock) else 0.0
                    1101 -> com.lorneza.numberformat.FdStockUtils.getUpDrop(price, preclose)
                    else -> stock.dynaQuotation?.ratio ?: 0.0
                }
                adapter.notifyDataSetChanged()
            }
        }
    }
}

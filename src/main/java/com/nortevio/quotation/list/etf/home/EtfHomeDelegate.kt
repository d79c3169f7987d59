/*
 * Shows three ETF top-list cards for the HK or US market and keeps them updated with live quotes.
 * refreshData fetches the top data over HTTP, rebuilds allData from the price-change, volume and
 * turnover-rate leaders, and binds each card. subscribeQuotes then opens a socket quote batch for
 * allData and registers on EventBus, so that onStockEvent pushes each matching StockUpdateEvent
 * into the card at the same index in allData. onDestroy cancels the HTTP request, the EventBus
 * registration and the quote batch.
 */
package com.nortevio.quotation.list.etf.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.quotation.R
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.QuoteApi
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.etf.ETFTopData
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class EtfHomeDelegate(private var marketType: String, private var fragmentManager: FragmentManager) : ViewDelegate<SimplePresenter<*, *>>() {
    /**
     * Cancelled and replaced on every subscribeQuotes, so at most one batch is held at a time.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * Kept so a new refreshData or onDestroy can drop a response that is still pending.
     */
    private var topDataSubscription: Subscription? = null

    private lateinit var itemOneContainer: FrameLayout
    private lateinit var itemViewOne: HKUSEtfItemView
    private lateinit var itemTwoContainer: FrameLayout
    private lateinit var itemViewTwo: HKUSEtfItemView
    private lateinit var itemThreeContainer: FrameLayout
    private lateinit var itemViewThree: HKUSEtfItemView
    private lateinit var progressContent: ProgressContent
    /**
     * Holds one Stock per top category present in the last response, in the order price change,
     * volume, turnover rate; cleared before each rebind.
     */
    private var allData: ArrayList<Stock> = ArrayList<Stock>()
    private val hkType = "hk"
    private val usType = "us"

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        progressContent = rootView.findViewById(R.id.progress_content)
        itemOneContainer = rootView.findViewById(R.id.item_view_one)
        // The boolean tells each card whether it is showing the HK market; any marketType other
        // than "hk" passes false.
        itemViewOne = HKUSEtfItemView(context, fragmentManager, marketType == hkType)
        itemOneContainer.addView(itemViewOne)

        itemTwoContainer = rootView.findViewById(R.id.item_view_two)
        itemViewTwo = HKUSEtfItemView(context, fragmentManager, marketType == hkType)
        itemTwoContainer.addView(itemViewTwo)

        itemThreeContainer = rootView.findViewById(R.id.item_view_three)
        itemViewThree = HKUSEtfItemView(context, fragmentManager, marketType == hkType)
        itemThreeContainer.addView(itemViewThree)

        // An error state lets the user retry the whole fetch; the empty state does nothing.
        progressContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                refreshData()
            }

            override fun onEmptyClick() {

            }
        })
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_quote_etf_home, container, false)
    }

    /**
     * A null result or null data leaves the cards unbound and opens no quote subscription.
     */
    private fun bindTopData(result: Result<ETFTopData>?) {
        result?.data?.let {
            it.getPxChangeRateTopstock()?.let { pxChangeRateTopstock ->
                addStock(pxChangeRateTopstock.getMarket(), pxChangeRateTopstock.getSymbol(), pxChangeRateTopstock.getExchange(), pxChangeRateTopstock.getName())
                // Reads index 0 because allData was just cleared, so this stock is the first entry
                // added.
                itemViewOne.bindQuote(allData.get(0), 0)
            }

            it.getVolumeTopstock()?.let { volumeTopstock ->
                addStock(volumeTopstock.getMarket(), volumeTopstock.getSymbol(), volumeTopstock.getExchange(), volumeTopstock.getName())
                // last() is the entry addStock has just appended, whichever categories came before
                // it.
                itemViewTwo.bindQuote(allData.last(), 1)
            }

            it.getTurnoverRateTopstock()?.let { turnoverRateTopstock ->
                addStock(turnoverRateTopstock.getMarket(), turnoverRateTopstock.getSymbol(), turnoverRateTopstock.getExchange(), turnoverRateTopstock.getName())
                itemViewThree.bindQuote(allData.last(), 2)
            }

            // Runs only after all present categories are in allData, so the quote batch covers
            // every bound card.
            subscribeQuotes()
        }
    }

    fun addStock(market: String?, symbol: String?, exchange: String?, name: String?) {
        val stock = Stock()
        stock.market = market
        // The symbol is normalised before storing, so quote events later match on the fixed form.
        stock.symbol = fixSymbol(exchange, symbol)
        stock.exchange = exchange
        stock.name = name
        allData.add(stock)
    }

    // HK symbols that are not five characters long get a leading zero
    fun fixSymbol(exchange: String?, symbol: String?): String? {
        // Example: exchange "HKEX" with symbol "1234" becomes "01234"; only one zero is ever
        // added, and any exchange not containing "HK" keeps the symbol unchanged.
        if (exchange != null && exchange.contains("HK") && symbol != null && symbol.length != 5) {
            return "0" + symbol
        }
        return symbol
    }

    fun refreshData() {
        // Dropping the previous request keeps an older response from clearing and rebinding
        // allData after a newer one.
        topDataSubscription?.unsubscribe()
        // Only "us" and "hk" start a request; any other marketType leaves the progress view and
        // cards as they are.
        if (marketType == usType) {
            val quoteApi: QuoteApi = HttpApiFactory.getQuoteApi()
            // The result is observed on the main thread because the callbacks touch views and
            // allData.
            topDataSubscription = quoteApi.getUSETFTopData()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NBSubscriber<Result<ETFTopData>>() {
                        override fun onError(e: ApiException?) {
                            progressContent.showError()
                        }

                        override fun onNext(result: Result<ETFTopData>?) {
                            progressContent.showContent()
                            // Clearing first keeps allData at one entry per category instead of
                            // growing across refreshes.
                            allData.clear()
                            bindTopData(result)
                        }
                    })
        } else if (marketType == hkType) {
            val quoteApi: QuoteApi = HttpApiFactory.getQuoteApi()
            topDataSubscription = quoteApi.getHKETFTopData()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : NBSubscriber<Result<ETFTopData>>() {
                        override fun onError(e: ApiException?) {
                            progressContent.showError()
                        }

                        override fun onNext(t: Result<ETFTopData>) {
                            progressContent.showContent()
                            allData.clear()
                            bindTopData(t)
                        }
                    })
        }
    }

    override fun onDestroy() {
        topDataSubscription?.unsubscribe()
        // Unsubscribing here also unregisters from EventBus, so no StockUpdateEvent reaches a
        // destroyed delegate.
        unsubscribeQuotes()
        super.onDestroy()
    }

    /**
     * Forwards a pause to each card; unsubscribeQuotes calls it when quotes stop.
     */
    fun cancelItemTasks() {
        itemViewOne.onPause()
        itemViewTwo.onPause()
        itemViewThree.onPause()
    }

    fun startItemTasks() {
        itemViewOne.onResume()
        itemViewTwo.onResume()
        itemViewThree.onResume()
    }

    /**
     * Delivered on the main thread, so the cards can be rebound directly from the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        // Reads all three positions; a missing position is skipped.
        if (event.stock != null && allData.getOrNull(0)?.symbol == event.stock.symbol) {
            itemViewOne.bind(event.stock, 0)
        }

        if (event.stock != null && allData.getOrNull(1)?.symbol == event.stock.symbol) {
            itemViewTwo.bind(event.stock, 1)
        }

        if (event.stock != null && allData.getOrNull(2)?.symbol == event.stock.symbol) {
            itemViewThree.bind(event.stock, 2)
        }
    }

    fun subscribeQuotes() {
        // Cancels any earlier batch before the empty check, so an empty refresh also stops the old
        // quotes.
        quoteSubscription?.cancelAll()
        // With no stocks the delegate does not register on EventBus and does not start the card
        // tasks.
        if (allData.size == 0) return
        quoteSubscription = QuoteRequests.buildSubscribeBatchForList(allData)
        // The check is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        startItemTasks()
    }

    fun unsubscribeQuotes() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        cancelItemTasks()
        quoteSubscription?.cancelAll()
    }
}

/*
 * Shows up to three leading US ETFs as live quote rows. requestUsEtfData fetches the leaders over
 * HTTP and rebuilds stocks in a fixed order. subscribeStocks then opens a batch quote subscription
 * and registers on EventBus. onStockEvent matches each pushed quote by symbol to a slot and binds
 * it to that slot's item view. initViews runs from onViewCreated and must finish before any
 * request or event, because the callbacks use the lateinit views. onDestroy cancels the HTTP call,
 * the quote subscription and the EventBus registration.
 */
package com.nortevio.quotation.list.etf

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
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.etf.ETFTopData
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.ArrayList

/**
 * ETF
 * 美股ETF
 */
class QuoteEtfDelegate(private val fragmentManager: FragmentManager) : ViewDelegate<SimplePresenter<*, *>>() {

    /**
     * The position in this list decides the row: index 0 goes to itemViewOne, index 1 to
     * itemViewTwo and index 2 to itemViewThree. onNext fills it in the order price-change leader,
     * volume leader, turnover leader, and a missing leader shifts the later ones forward.
     */
    private val stocks = ArrayList<Stock>()
    /**
     * Batch quote subscription for the current stocks. It is cancelled before each re-subscribe
     * and on destroy.
     */
    private var quoteSubscription: SubscriptionGroup? = null
    /**
     * The in-flight leader request, kept so that a new request or onDestroy can unsubscribe it.
     */
    private var usEtfSubscription: Subscription? = null

    //view

    private lateinit var processContent: ProgressContent
    private lateinit var itemViewOneContainer: FrameLayout
    private lateinit var itemViewTwoContainer: FrameLayout
    private lateinit var itemViewThreeContainer: FrameLayout
    private lateinit var itemViewOne: QuoteEtfItemView
    private lateinit var itemViewTwo: QuoteEtfItemView
    private lateinit var itemViewThree: QuoteEtfItemView

    /**
     * 初始化view
     */
    private fun initViews() {
        processContent = getContentView().findViewById(R.id.progress_content)

        // Each row is built in code and added to its layout container. onStockEvent makes a
        // container visible once a quote for its slot arrives.
        itemViewOneContainer = getContentView().findViewById(R.id.item_view_one)
        itemViewOne = QuoteEtfItemView(getContext(), fragmentManager)
        itemViewOneContainer.addView(itemViewOne)

        itemViewTwoContainer = getContentView().findViewById(R.id.item_view_two)
        itemViewTwo = QuoteEtfItemView(getContext(), fragmentManager)
        itemViewTwoContainer.addView(itemViewTwo)

        itemViewThreeContainer = getContentView().findViewById(R.id.item_view_three)
        itemViewThree = QuoteEtfItemView(getContext(), fragmentManager)
        itemViewThreeContainer.addView(itemViewThree)

        // Tapping the error state retries the whole leader request. Tapping the empty state does
        // nothing.
        processContent.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {

            }

            override fun onErrorClick() {
                requestUsEtfData()
            }
        })

        getContentView().findViewById<View>(R.id.rl_header).setOnClickListener {
            ETFSubActivity.start(getContext(), false)
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_us_etf").track()
        }
    }

    /**
     * This always appends and never removes duplicates. A symbol added twice fills two slots, and
     * onStockEvent updates both.
     */
    fun addStock(market: String?, symbol: String?, exchange: String?, name: String?) {
        val stock = Stock().apply {
            this.market = market
            this.symbol = symbol
            this.exchange = exchange
            this.name = name
        }
        stocks.add(stock)
    }

    override fun createView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.delegate_quote_hot_etf, parent, false)
    }

    override fun onDestroy() {
        // Stops a pending response from re-subscribing after the quote subscription and event
        // registration are torn down.
        usEtfSubscription?.unsubscribe()
        unsubscribeStocks()
        super.onDestroy()
    }

    /**
     * 获取美股代表ETF行情数据
     */
    fun requestUsEtfData() {
        // Cancels any earlier request, so only the newest response rebuilds stocks.
        usEtfSubscription?.unsubscribe()
        usEtfSubscription = HttpApiFactory.getQuoteApi().usetfTopData
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : NBSubscriber<Result<ETFTopData>>() {
                override fun onError(e: ApiException?) {
                    processContent.showError()
                }

                override fun onNext(t: Result<ETFTopData>?) {
                    // Content is shown even when t or its data is null. In that case stocks and
                    // the existing subscription stay as they were.
                    processContent.showContent()

                    if (t != null && t.data != null) {
                        // Clearing before the refill drops stale leaders. For example, if
                        // volumeTopstock is null, the turnover leader lands at index 1 and binds
                        // to itemViewTwo.
                        stocks.clear()
                        if (t.data?.pxChangeRateTopstock != null) {
                            addStock(
                                t.data?.pxChangeRateTopstock?.market,
                                t.data?.pxChangeRateTopstock?.symbol,
                                t.data?.pxChangeRateTopstock?.exchange,
                                t.data?.pxChangeRateTopstock?.name
                            )
                        }
                        if (t.data?.volumeTopstock != null) {
                            addStock(
                                t.data?.volumeTopstock?.market,
                                t.data?.volumeTopstock?.symbol,
                                t.data?.volumeTopstock?.exchange,
                                t.data?.volumeTopstock?.name
                            )
                        }
                        if (t.data?.turnoverRateTopstock != null) {
                            addStock(
                                t.data?.turnoverRateTopstock?.market,
                                t.data?.turnoverRateTopstock?.symbol,
                                t.data?.turnoverRateTopstock?.exchange,
                                t.data?.turnoverRateTopstock?.name
                            )
                        }
                        subscribeStocks()
                    }
                }
            })
    }

    /**
     * 暂停ETF条目视图
     */
    fun pauseItemViews() {
        itemViewOne.onHide()
        itemViewTwo.onHide()
        itemViewThree.onHide()
    }

    /**
     * 恢复ETF条目视图
     */
    fun resumeItemViews() {
        itemViewOne.onShow()
        itemViewTwo.onShow()
        itemViewThree.onShow()
    }

    fun subscribeStocks() {
        // The old group is cancelled first. If the list is empty, the method returns before
        // subscribing, and the EventBus registration and item view state are left as they were.
        quoteSubscription?.cancelAll()
        if (stocks.size == 0) return
        quoteSubscription = QuoteRequests.buildSubscribeBatchForList(stocks)
        // EventBus throws if the same subscriber registers twice, so this check makes repeated
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        resumeItemViews()
    }

    /**
     * Safe to call when nothing was subscribed. Events stop first, then the item views pause, then
     * the quote group is cancelled.
     */
    fun unsubscribeStocks() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        pauseItemViews()
        quoteSubscription?.cancelAll()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        // Only the symbol is compared, not the market or exchange. Each slot is checked on its
        // own, so one event can update several rows.
        if (event.stock != null && stocks.size > 0 && stocks[0].symbol == event.stock.symbol) {
            itemViewOne.bind(event.stock, 0)
            itemViewOneContainer.visibility = View.VISIBLE
        }
        if (event.stock != null && stocks.size > 1 && stocks[1].symbol == event.stock.symbol) {
            itemViewTwo.bind(event.stock, 1)
            itemViewTwoContainer.visibility = View.VISIBLE
        }
        if (event.stock != null && stocks.size > 2 && stocks[2].symbol == event.stock.symbol) {
            itemViewThree.bind(event.stock, 2)
            itemViewThreeContainer.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content view from createView exists only after super, and initViews looks up its
        // children.
        initViews()
    }
}

/*
 * Shows four futures quote cards in fixed slots of the delegate's layout and keeps them updated
 * from live quotes. After the view is created, initViews puts one FuturesTopItemView into each
 * slot and builds the stock list from MainContract. subscribeStocks opens one batch subscription
 * for that list, listens for StockUpdateEvent on the main thread and resumes the charts.
 * unsubscribeStocks undoes all three steps. onStockEvent sends each update to the card whose
 * symbol it matches. Both subscribe methods touch the lateinit cards, so the owner must call them
 * only after onViewCreated.
 */
package com.nortevio.quotation.list.futures

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.quotation.R
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FuturesTopDelegate(private val fragmentManager: FragmentManager) : ViewDelegate<SimplePresenter<*, *>>() {
    private lateinit var itemViewOneContainer: FrameLayout
    private lateinit var itemViewTwoContainer: FrameLayout
    private lateinit var itemViewThreeContainer: FrameLayout
    private lateinit var itemViewFourContainer: FrameLayout

    private lateinit var itemViewOne: FuturesTopItemView
    private lateinit var itemViewTwo: FuturesTopItemView
    private lateinit var itemViewThree: FuturesTopItemView
    private lateinit var itemViewFour: FuturesTopItemView

    /**
     * Holds the four stocks in slot order (HSI, HMH, GC, SI). It is only appended to, so each
     * initViews call adds four more entries.
     */
    private val stocks = ArrayList<Stock>()

    /**
     * Handle to the current batch subscription. subscribeStocks cancels it before replacing it.
     */
    private var stockSubscription: SubscriptionGroup? = null

    /**
     * Maps MainContract fields onto Stock in a crossed way: exchange becomes market and type
     * becomes exchange. For example, HSIMAIN yields market "FHSI", symbol "HSImain" and exchange
     * "FU". findBySymbol with a constant's own symbol returns that constant.
     */
    private fun initStocks() {
        MainContract.findBySymbol(MainContract.HSIMAIN.symbol).run {
            stocks.add(Stock().apply {
                market = this@run.exchange
                symbol = this@run.symbol
                exchange = this@run.type
            })
        }
        MainContract.findBySymbol(MainContract.HMHMAIN.symbol).run {
            stocks.add(Stock().apply {
                market = this@run.exchange
                symbol = this@run.symbol
                exchange = this@run.type
            })
        }
        MainContract.findBySymbol(MainContract.GCMAIN.symbol).run {
            stocks.add(Stock().apply {
                market = this@run.exchange
                symbol = this@run.symbol
                exchange = this@run.type
            })
        }
        MainContract.findBySymbol(MainContract.SIMAIN.symbol).run {
            stocks.add(Stock().apply {
                market = this@run.exchange
                symbol = this@run.symbol
                exchange = this@run.type
            })
        }
    }

    private fun pauseItemViews() {
        itemViewOne.pauseChart()
        itemViewTwo.pauseChart()
        itemViewThree.pauseChart()
        itemViewFour.pauseChart()
    }

    private fun resumeItemViews() {
        itemViewOne.resumeChart()
        itemViewTwo.resumeChart()
        itemViewThree.resumeChart()
        itemViewFour.resumeChart()
    }

    /**
     * Looks up the containers in rootView, so it needs createView to have run first. It is called
     * from onViewCreated.
     */
    private fun initViews() {
        itemViewOneContainer = rootView.findViewById(R.id.item_view_one)
        itemViewOne = FuturesTopItemView(context, fragmentManager)
        itemViewOneContainer.addView(itemViewOne)

        itemViewTwoContainer = rootView.findViewById(R.id.item_view_two)
        itemViewTwo = FuturesTopItemView(context, fragmentManager)
        itemViewTwoContainer.addView(itemViewTwo)

        itemViewThreeContainer = rootView.findViewById(R.id.item_view_three)
        itemViewThree = FuturesTopItemView(context, fragmentManager)
        itemViewThreeContainer.addView(itemViewThree)

        itemViewFourContainer = rootView.findViewById(R.id.item_view_four)
        itemViewFour = FuturesTopItemView(context, fragmentManager)
        itemViewFourContainer.addView(itemViewFour)

        initStocks()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.delegate_futures_top_list2, container, false)
    }

    /**
     * Cancels any earlier batch first, so repeated calls leave only one subscription running.
     */
    fun subscribeStocks() {
        stockSubscription?.cancelAll()
        stockSubscription = QuoteRequests.buildSubscribeBatchForList(stocks)

        // EventBus throws if the same subscriber is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // Throws UninitializedPropertyAccessException if called before initViews has created the
        // cards.
        resumeItemViews()
    }

    /**
     * Only delegates to super. Quote traffic is started and stopped by subscribeStocks and
     * unsubscribeStocks, not by these lifecycle callbacks.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Unregisters before cancelling, so no late event binds a card while the charts pause. The
     * cancelled group stays in the field until the next subscribeStocks replaces it.
     */
    fun unsubscribeStocks() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        pauseItemViews()

        stockSubscription?.cancelAll()
    }

    /**
     * Runs on the main thread, so it can bind views directly. It matches on symbol only, so
     * "GCmain" goes to the third card. Null stocks and other symbols are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        if (event.stock != null && MainContract.findBySymbol(MainContract.HSIMAIN.symbol).symbol == event.stock.symbol) {
            itemViewOne.bind(event.stock)
        } else if (event.stock != null && MainContract.findBySymbol(MainContract.HMHMAIN.symbol).symbol == event.stock.symbol) {
            itemViewTwo.bind(event.stock)
        } else if (event.stock != null && MainContract.findBySymbol(MainContract.GCMAIN.symbol).symbol == event.stock.symbol) {
            itemViewThree.bind(event.stock)
        } else if (event.stock != null && MainContract.findBySymbol(MainContract.SIMAIN.symbol).symbol == event.stock.symbol) {
            itemViewFour.bind(event.stock)
        }
    }


    override fun onViewCreated(view: View?, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        initViews()
    }
}

/*
 * Shows a list of stocks in a recycler, driven by a SearchAiHotPresenter built over
 * FhsAiHotStockRepository, and keeps the rows current from EventBus StockUpdateEvent messages.
 * When the view is created, the Stock passed in the arguments goes to the presenter, the fragment
 * registers with EventBus, and then the header, progress widget and list are set up in that order.
 * The presenter reports back through showLoading, showStocks, showEmpty and showError, which
 * switch the ProgressContent state. Tapping a row records an analytics event and opens the
 * quotation detail screen. The EventBus registration lasts until onDestroy.
 */
package com.mt.trader.app.module.quote.quote.quotelist.feihushen

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.TrendMode
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.quote.optional.callback.OptionalListener
import com.mt.trader.app.module.quote.optional.view.OpticalStockListHeadWrap
import com.mt.trader.app.module.quote.quote.choicelist.ChoiceListAdapter
import com.mt.trader.app.module.quote.quote.quotelist.feihushen.adapter.FhsAiHotStockRepository
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.FixedRecycleView
import com.sina.ggt.widget.ProgressContent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FuListFragment : NBLazyFragment<SearchAiHotPresenter>(), SearchAiHotView,
    OptionalListener {
    /**
     * Assigned in initRecycler, so showStocks, showEmpty and onStockEvent depend on onViewCreated
     * having run first.
     */
    private lateinit var choiceListAdapter: ChoiceListAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_fu
    }

    override fun createPresenter(): SearchAiHotPresenter {
        return SearchAiHotPresenter(FhsAiHotStockRepository(), this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // The Stock is stored under stockKey by newInstance; if the key is absent this yields
            // null and the presenter gets a null stock.
            val stock = arguments?.getParcelable<Stock>(stockKey)
            presenter.stock = stock
        }

        // Registration happens per view creation but unregistration only in onDestroy, so the
        // isRegistered check stops a second register call when the view is recreated on the same
        // fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        initViews()
    }

    private fun initViews() {
        initHeader()
        initProgress()
        initRecycler()
    }

    private fun initHeader() {
        requireView().findViewById<OpticalStockListHeadWrap>(R.id.oshw).apply {
            visibility = View.VISIBLE
            clearLatestPriceIcon()
            clearPriceChangeIcon()
            setNameTitle("期货名称")
        }
    }

    private fun initProgress() {
        // Tapping the error state retries the fetch through the presenter; tapping the empty state
        // does nothing.
        requireView().findViewById<ProgressContent>(R.id.progress_widget).setProgressItemClickListener(object: ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {

            }

            override fun onErrorClick() {
                presenter.fetchHotStocks()
            }

        })
    }

    @SuppressLint("WrongConstant")
    private fun initRecycler() {
        val fixedRecycleView = requireView().findViewById<FixedRecycleView>(R.id.rc)
        // The fragment is passed as the OptionalListener, whose two callbacks below do nothing
        // here.
        choiceListAdapter = ChoiceListAdapter(fixedRecycleView, this)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // With no item animator, the frequent notifyItemChanged calls from price updates redraw
        // rows without a change animation.
        requireView().findViewById<FixedRecycleView>(R.id.rc).itemAnimator = null
        requireView().findViewById<FixedRecycleView>(R.id.rc).layoutManager = layoutManager
        requireView().findViewById<FixedRecycleView>(R.id.rc).adapter = choiceListAdapter
        // The `!!` throws if the adapter ever reports a null stock.
        choiceListAdapter.setOnStockClickListener { stock ->
            trackEvent(stock!!.name, stock.symbol)
            startActivity(
                QuotationDetailActivity.createIntent(activity,stock, "market")
            )
        }
    }


    /**
     * The stock name is used as the event name and the symbol is attached as a parameter, under a
     * fixed page title.
     */
    private fun trackEvent(eventName: String, symbol: String) {
        SensorsDataHelper.SensorsDataBuilder()
            .withTitle("行情列表页")
            .withEventName(eventName)
            .withParam("symbol", symbol)
            .track()
    }

    override fun showStocks(stocks: List<Stock>) {
        // The adapter receives the list before the widget state changes, so an empty result also
        // leaves the adapter holding the empty list.
        choiceListAdapter.setData(stocks)
        if (stocks.isEmpty()) {
            view?.findViewById<ProgressContent>(R.id.progress_widget)?.showEmpty()
        } else {
            view?.findViewById<ProgressContent>(R.id.progress_widget)?.showContent()
            // Only a non-empty list is handed back to the presenter.
            presenter.updateStocks(stocks)
        }
    }

    override fun showEmpty() {
        choiceListAdapter.clearData()
        view?.findViewById<ProgressContent>(R.id.progress_widget)?.showEmpty()
    }

    override fun showError() {
        // Uses requireView, so this and showLoading must only be called while the view exists; the
        // two methods above tolerate a missing view through view?.
        requireView().findViewById<ProgressContent>(R.id.progress_widget).showError()
    }

    override fun showLoading() {
        requireView().findViewById<ProgressContent>(R.id.progress_widget).showProgress()
    }


    /**
     * Finds the first row whose marketCode matches the update, copies the new values into that
     * Stock in place and refreshes only its position. For example, if the second of three rows
     * matches, item 1 is redrawn, and the return stops the scan so later duplicates are not
     * updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        choiceListAdapter?.let {
            val data = it.getData()
            data.forEach { stock ->
                if (stock.marketCode == stockEvent.stock.marketCode) {
                    stock.copy(stockEvent.stock)
                    activity?.runOnUiThread {
                        choiceListAdapter.notifyItemChanged(data.indexOf(stock))
                    }
                    return
                }
            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onStocksUpdated(trendMode: TrendMode?) {
    }

    override fun onStocksRemoved(trendMode: TrendMode?) {

    }

    companion object {
        /**
         * Argument key shared by newInstance, which writes the Stock, and onViewCreated, which
         * reads it.
         */
        private const val stockKey = "KEY_STOCK"

        fun getKey(): String {
            return stockKey
        }


        fun newInstance(stock: Stock): FuListFragment {
            val fragment = FuListFragment()
            val args = Bundle()
            args.putParcelable(getKey(), stock)
            fragment.arguments = args
            return fragment
        }
    }
}

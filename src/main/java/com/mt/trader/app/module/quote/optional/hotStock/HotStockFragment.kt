/*
 * Shows up to three hot stocks in a three-column grid and lets the user add one to the watchlist
 * or open its detail page. Stock lists arrive on EventBus as HotStockListEvent and are cut to
 * three. The result is stored in hotStocks, which the base class reads through provideStocks, and
 * base-class updates come back through onStocksUpdated to redraw the grid. The fragment is
 * registered on EventBus from view creation and while visible, and unregistered when it turns
 * invisible or its view is destroyed. Hiding is delegated to the parent fragment when that parent
 * implements OnHideListener.
 */
package com.mt.trader.app.module.quote.optional.hotStock

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import app.login.freelogin.FreeLoginManager

import com.nortevio.appframework.LazyPresenter
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.me.UserManager
import com.mt.trader.app.module.quotation.optional.hotStock.BaseSubscribeFragment
import com.mt.trader.app.module.quotation.optional.hotStock.HotStockManager
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.quote.optional.hotStock.adapter.HotStockAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.ToastUtils

import kotlinx.android.synthetic.main.fragment_hot_stock.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@NBSInstrumented
class HotStockFragment : BaseSubscribeFragment<LazyPresenter<*, *>>() {


    fun interface OnHideListener {
        fun onHide()
    }

    /**
     * Null when the parent fragment is not an OnHideListener; the hide button and
     * HideHotStockEvent then do nothing.
     */
    private var hideListener: OnHideListener? = null
    /**
     * Replaced, not mutated, on each list event.
     */
    private var hotStocks: ArrayList<Stock> = ArrayList()
    private var adapter: HotStockAdapter? = null


    /**
     * A logged-out user gets a tracking event and the login flow instead, and this code does not
     * add the stock afterwards.
     */
    private fun addOptionalStock(stock: Stock) {
        if (!UserManager.getInstance().isLoggedIn) {
            SensorsDataHelper.SensorsDataBuilder()
                .withEventName("login")
                .withParam("source", "optional_hot_add")
                .track()
            FreeLoginManager.getInstance()
                .startLoginFlow(activity, "optiona_hot_add")
        } else {
            HotStockManager.addStockToOptional(stock)
        }
    }

    private fun bindClickListeners() {
        tv_stock_hot_up_down.setOnClickListener {
            hideListener?.onHide()
        }
        // An empty listener makes the name view clickable, so taps on it are consumed with no
        // action.
        tv_stock_dialog_name.setOnClickListener {}
        tv_stock_hot_up_change.setOnClickListener {
            // The grid changes only when a HotStockListEvent arrives later.
            HotStockManager.removeTopStocks()
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_optional_recommend_change")
                .track()
        }
    }

    private fun setupRecyclerView() {
        // Three spans match the three-stock cap, so the list fills a single row.
        val linearLayout = GridLayoutManager(activity, 3, GridLayoutManager.VERTICAL, false)
        recycler_view_hot_stock.layoutManager = linearLayout
        adapter = HotStockAdapter(requireActivity(), R.layout.item_hot_stock)
        recycler_view_hot_stock.adapter = adapter
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            val stock = adapter.getItem(position) as Stock
            when (view.id) {
                R.id.iv_add_hot_stock -> addOptionalStock(stock)
                R.id.ll_hot_stock_item -> openStockDetail(stock)
            }
            // Only add-button taps are tracked, whether or not the user is logged in; the type is
            // "index" or "gegu" depending on StockUtils.isIndexSymbol.
            if (view.id != R.id.iv_add_hot_stock) return@setOnItemChildClickListener
            SensorsDataHelper.SensorsDataBuilder().withEventName("add_optional")
                .withParam("type", if (StockUtils.isIndexSymbol(stock.marketCode, stock.symbol)) "index" else "gegu")
                .withParam("title", stock.name)
                .withParam("code", stock.symbol)
                .withParam("market", stock.market)
                .withParam("source", "recommend")
                .track()
        }
    }

    private fun openStockDetail(stock: Stock) {
        activity?.startActivity(
            QuotationDetailActivity.createIntent(
                activity,
                stock,
                "market"
            )
        )
    }

    override fun onInvisible() {
        super.onInvisible()
        // Stops the base-class stock subscription and event delivery while hidden; onVisible
        // restores both.
        releaseSubscription(true)
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        // Hands the last list back to the base class, since its subscription was released in
        // onInvisible.
        setStocks(hotStocks)

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

    }

    @Subscribe
    fun hideHotStockEvent(hideHotStockEvent: HideHotStockEvent) {
        // The toast appears only when a parent listener exists to hide the panel.
        hideListener?.let {
            it.onHide()
            ToastUtils.show("已添加全部热门自选")
        }
    }

    @Subscribe
    fun hotStockListEvent(hotStockListEvent: HotStockListEvent) {
        hotStockListEvent.hotStocks ?: return
        val stocks = ArrayList<Stock>()

        // Show at most three hot stocks
        for ((index, value) in hotStockListEvent.hotStocks.withIndex()) {
            stocks.add(value)
            if (stocks.size == 3)
                break
        }

        // The new list is refreshed through the base class before it replaces hotStocks and is
        // shown; the adapter then holds that same list object.
        updateStockInfo(stocks)
        hotStocks = stocks
        setStocks(stocks)
        adapter?.setNewData(hotStocks)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_hot_stock, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseSubscription(true)
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The page that holds the hot stocks (the watchlist page) hides them.
        hideListener = parentFragment as? OnHideListener
        setupRecyclerView()
        bindClickListeners()
        // Registering before refresh lets a list event sent in response reach this fragment, and
        // the adapter already exists to show it.
        EventBus.getDefault().register(this)
        HotStockManager.refresh(false)
    }

    /**
     * Returns whatever list the field holds at the time of the call.
     */
    override fun provideStocks(): MutableList<Stock> = hotStocks

    override fun onStocksUpdated() {
        adapter?.notifyDataSetChanged()
    }
}

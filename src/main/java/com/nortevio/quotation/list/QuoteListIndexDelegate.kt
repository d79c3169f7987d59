/*
 * Shows a horizontally paged strip of market indexes, three per page, with a row of indicator
 * dots, and keeps their prices live. loadGroups picks a fixed index set by indexType, splits it
 * into pages and fills the adapter and the stocks list. register2 rebuilds if needed, subscribes
 * those stocks for quotes and registers on EventBus, and unregister2 undoes both. onStockEvent
 * matches each update against stocks and pushes a recomputed SimpleQuote into the adapter.
 * onViewCreated must run before register2, because loadGroups writes to the adapter built in
 * initViews.
 */
package com.nortevio.quotation.list

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.mvp.framework.delegate.ViewDelegate
import com.nortevio.mvp.framework.presenter.SimplePresenter
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.adapter.QuoteListIndexAdapter
import com.nortevio.quotation.list.model.SimpleQuote
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.velretro.quoteutils.QuoteFormatter
import com.soltetec.userprovider.UserInfoHelper
import com.sina.ggt.sensorsdata.SensorsDataHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip

/**
 * indexType 0 selects Hong Kong indexes, 1 selects US indexes, and any other value selects the CN
 * set.
 */
class QuoteListIndexDelegate(private val indexType: Int) : ViewDelegate<SimplePresenter<*, *>>() {
  /**
   * Starts true so the first loadGroups call always builds, whatever the login state.
   */
  private var needsReload = true

  /**
   * Mirrors the loaded index arrays in order; it is both the subscription list and the lookup
   * table for onStockEvent.
   */
  private var stocks = listOf<Stock>()//订阅的股票
  private var quoteSubscription: SubscriptionGroup? = null

  private lateinit var recyclerView: RecyclerView
  private lateinit var indicatorView: LinearLayout
  private lateinit var adapter: QuoteListIndexAdapter

  private lateinit var groupQuotes: List<List<SimpleQuote>>//分组信息

  /**
   * loadGroups compares this with the current login state, so a login or logout forces a rebuild
   * on the next call.
   */
  private var lastLoginState: Boolean = false//记录上一次登录状态

  override fun onViewCreated(rootView: View, bundle: Bundle?) {
    super.onViewCreated(rootView, bundle)
    initViews()
  }

  fun unregister2() {
    unsubscribeQuotes()
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this)
    }
  }

  fun register2() {
    // loadGroups runs first so that resubscribeQuotes subscribes the current stocks list.
    loadGroups()
    resubscribeQuotes()
    // EventBus throws if the same subscriber registers twice, so this check lets register2 be
    // called repeatedly.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this)
    }
  }

  private fun initViews() {
    recyclerView = rootView.findViewById(R.id.recycler_view) as RecyclerView
    indicatorView = rootView.findViewById(R.id.ll_indicator_container) as LinearLayout

    adapter = QuoteListIndexAdapter()
    // The analytics event name follows the tapped quote's market: US, then HK, and every other
    // market counts as shsz.
    adapter.clickListener = {
      val eventName = when {
        QuoteFormatter.isUsExchange(it.market) -> "market_us_index"
        QuoteFormatter.isHkExchange(it.market) -> "market_hk_index"
        else -> "market_shsz_index"
      }

      val stock = Stock().apply { name = it.name; symbol = it.code; market = it.market;exchange = it.exchange }
      RouterNavigator.jumpToQuotationDetail2(context as Activity, stock, "market")
      SensorsDataHelper.SensorsDataBuilder().withEventName(eventName)
          .withParam("contract_name", it.name).track()
    }
    // This must come after the adapter is created, because it calls setNewData. It must also come
    // before the indicator loop, which reads the lateinit groupQuotes; needsReload is still true
    // here, so it is set.
    loadGroups()
    val manager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    recyclerView.layoutManager = manager
    recyclerView.adapter = adapter
    recyclerView.itemAnimator = null

    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // After PagerSnapHelper settles, the first visible item is the current page. Only the dot
        // at that index is enabled; for example, landing on page 1 enables dot 1 and disables dot
        // 0.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
          val firstVisible = (recyclerView.layoutManager as LinearLayoutManager)
              .findFirstVisibleItemPosition()
          val childCount = indicatorView.childCount
          (0 until childCount).forEach {
            indicatorView.getChildAt(it).isEnabled = it == firstVisible
            indicatorView.getChildAt(it).requestLayout()
          }
        }
      }
    })

    // Each fling snaps to exactly one page of three indexes.
    val snapHelper = PagerSnapHelper()
    snapHelper.attachToRecyclerView(recyclerView)

    //初始化分页引导器
    groupQuotes.forEachIndexed { index, _ ->
      val view = ImageView(context)
      view.setImageResource(R.drawable.quote_main_index_indicator)
      val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT)
      // The first dot starts enabled to match page 0. The others start disabled, with an 8dp gap
      // before each.
      if (index != 0) {
        layoutParams.leftMargin = context.dip(8)
        view.isEnabled = false
      }
      view.layoutParams = layoutParams
      indicatorView.addView(view)
    }

    // HK and US each have three indexes, which makes one page, so the indicator is hidden. CN has
    // six indexes and two pages, so it is shown.
    if (groupQuotes.size <= 1) {
      indicatorView.visibility = View.GONE //大盘指数中，如果是美股只有一组的话，需要隐藏指示
    } else {
      indicatorView.visibility = View.VISIBLE
    }
  }

  override fun createView(inflater: LayoutInflater, container: ViewGroup,
                          bundle: Bundle?): View {
    return inflater.inflate(R.layout.delegate_quote_list_index, container, false)
  }

  fun loadGroups() {
    // Rebuilds only on the first call or after the login state has changed since the last build.
    if (needsReload || lastLoginState != UserInfoHelper.getInstance(context).isLoggedIn) {
      val quotes: Array<SimpleQuote>

      quotes = when (indexType) {
        0 -> getHkIndexes()
        1 -> getUsIndexes()
        else -> getCnIndexes()
      }

      //每3个指数分为一组
      groupQuotes = quotes.mapIndexed { index, simpleQuote ->
        index to simpleQuote
      }.groupBy {
        // Index divided by 3 gives the page key: 0–2 go to page 0 and 3–5 to page 1. groupBy keeps
        // first-seen key order, so pages stay in array order.
        it.first / 3
      }.values.map { it.map { it.second } }

      adapter.setNewData(groupQuotes)

      stocks = quotes.map {
        Stock().apply {
          name = it.name
          symbol = it.code
          market = it.market
          exchange = it.exchange
        }
      }

      lastLoginState = UserInfoHelper.getInstance(context).isLoggedIn
      needsReload = false
    }
  }

  private fun resubscribeQuotes() {
    // The previous subscription is cancelled before it is replaced, so two subscriptions are never
    // left running.
    quoteSubscription?.cancelAll()
    quoteSubscription = QuoteRequests.buildSubscribeBatchForList(stocks)
  }

  private fun unsubscribeQuotes() {
    quoteSubscription?.cancelAll()
  }

  fun getCnIndexes(): Array<SimpleQuote> {
    return arrayOf(
        SimpleQuote(IndexSymbol.SH),
        SimpleQuote(IndexSymbol.SZ),
        SimpleQuote(IndexSymbol.CYB),
        SimpleQuote(IndexSymbol.ZZ500),
        SimpleQuote(IndexSymbol.HS300),
        SimpleQuote(IndexSymbol.SZ50))
  }

  fun getHkIndexes(): Array<SimpleQuote> {
    return arrayOf(
        SimpleQuote(IndexSymbol.HSI),
        SimpleQuote(IndexSymbol.HSCEI),
        SimpleQuote(IndexSymbol.HSCCI))
  }

  fun getUsIndexes(): Array<SimpleQuote> {
    return arrayOf(
        SimpleQuote(IndexSymbol.DIA),
        SimpleQuote(IndexSymbol.QQQ),
        SimpleQuote(IndexSymbol.SPY))
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onStockEvent(stockEvent: StockUpdateEvent) {
    // Events without a stock are ignored.
    val stock: Stock = stockEvent.stock ?: return
    if (stocks.isNotEmpty()) {
      val size = stocks.size
      for (i in 0 until size) {
        // The match needs both symbol and market. The loop does not stop at the first hit, so
        // every matching entry triggers an update.
        if (stock.symbol == stocks[i].symbol && stock.market == stocks[i].market) {
          if (stock.dynaQuotation != null) {
            val lastPrice = stock.dynaQuotation.lastPrice
            // If statistics are missing, preClose falls back to 0.0. The percent is PriceUtils'
            // ratio scaled by 100, so a ratio of 0.015 becomes 1.5.
            val preClose = stock.statistics?.preClosePrice ?: 0.0
            val percent: Double = PriceUtils.getChangeRatio(lastPrice.toFloat(), preClose.toFloat()) * 100
            val change = com.lorneza.numberformat.FdStockUtils.getUpDrop(lastPrice.toFloat(), preClose.toFloat())
            // The adapter update is posted to the view's queue and runs in a later main-thread
            // message. Exchange is passed as an empty string.
            rootView.post {
              adapter.updateQuote(SimpleQuote(stock.name, stock.code, stock.market,
                  "", lastPrice, percent, change.toDouble()))

            }
          }
        }
      }
    }
  }
}

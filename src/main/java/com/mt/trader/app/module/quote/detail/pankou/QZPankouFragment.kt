/*
 * Shows the quote panel for one Stock: a header with price, change and change percent, then a
 * fixed-order list of label/value rows, ending in an average-price row for COMEX. When the stock
 * is on a Fu exchange outside COMEX, it also tracks a second Stock set to the HSI index,
 * subscribes to its quotes and shows its price in a tappable container. onCreate reads the stock
 * from the arguments and swaps in QuoteManager's cached copy when there is one. onResume rebuilds
 * both panels and registers on EventBus, and onPause unregisters and cancels the subscription.
 * Each StockUpdateEvent can update the HSI line, the main panel, or both.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.list.IndexSymbol
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.lorneza.data.Stock
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.google.common.collect.Lists
import com.mt.trader.app.R
import com.mt.trader.app.util.createSnapshot
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.AutoFontTextView
import app.util.PlaceHolderUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource

@NBSInstrumented
class QZPankouFragment: BaseHKUSPankouFragment() {
  /**
   * createFragment stores the Stock under getStockKey() and onCreate reads it back with the same
   * key, so the two must stay in step.
   */
  companion object FragmentFactory {
    private val STOCK_KEY = "stock"

    fun createFragment(stock: Stock): QZPankouFragment {
      val fragment = QZPankouFragment()
      val bundle: Bundle = Bundle()
      bundle.putParcelable(getStockKey(), stock)
      fragment.setArguments(bundle)
      return fragment
    }

    fun getStockKey(): String {
      return STOCK_KEY
    }
  }

  /**
   * Rebuilds the header and the detail list from stock. Any snapshot field that is null shows
   * "- -" instead of a formatted value.
   */
  override fun refreshQuote() {
    var stock = this.stock
    if (null != stock) {
      val changeColorRes: Int
      val statistics = stock!!.statistics
      // The change color comes from the sign of the difference, taken against preSettlementPrice
      // when it is above 0, else against preClosePrice, times 100. For example, last 10.5 and
      // pre-settlement 10.2 give 0.3 × 100 = 30, a rising color. The else branch passes 0 and
      // skips getThemeColor.
      if (stock!!.dynaQuotation != null && statistics != null) {
        changeColorRes = getThemeColor(
          QuoteDisplayHelper.getChangeColorRes(
            NBApplication.getInstance(),
            if (statistics.preSettlementPrice > 0)
              (stock!!.dynaQuotation.lastPrice - stock!!.statistics.preSettlementPrice).toFloat() * 100.0f
            else
              (stock!!.dynaQuotation.lastPrice - stock!!.statistics.preClosePrice).toFloat() * 100.0f
          )
        )
      } else {
        changeColorRes =
          QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), 0.0f)
      }
      // The snapshot h only decides whether each row has data; the shown values are formatted from
      // stock itself.
      val h = createSnapshot(stock)
      if (h.lastPrice == null) {
        // With no last price the header shows dashes in the neutral common_text_6 color, and
        // changeColorRes goes unused.
        this.updateHeader("- -", "- -", "- -", this.getThemeColor(R.color.common_text_6))
      } else {
        val priceText = FdStockUtils.formatPrice(stock)
        val changeText = PlaceHolderUtils.convert(FdStockUtils.formatUpDrop(stock))
        val changePercentText = PlaceHolderUtils.convert(FdStockUtils.formatUpDropPercent(stock, false, 0))
        this.updateHeader(priceText, changeText, changePercentText, changeColorRes)
      }

      // Both blank entries are added every time, so each later row always sits at the same index
      // in the list.
      val list = ArrayList<PanKouData>()
      list.add(PanKouData("", ""))
      if (h.highestPrice == null) {
        list.add(PanKouData("最高", "- -"))
      } else {
        val s = PlaceHolderUtils.convert(FdStockUtils.formatHighPrice(stock))
        // High, open and low rows carry a trend value as a third field; the previous-close row has
        // none.
        val v = QuoteFormat.getHighTrend(stock)
        list.add(PanKouData("最高", s, v))
      }
      if (h.openPrice == null) {
        list.add(PanKouData("今开", "- -"))
      } else {
        val s = PlaceHolderUtils.convert(FdStockUtils.formatOpenPrice(stock))
        val x = QuoteFormat.getOpenTrend(stock)
        list.add(PanKouData("今开", s, x))
      }
      list.add(PanKouData("", ""))
      if (h.lowestPrice == null) {
        list.add(PanKouData("最低", "- -"))
      } else {
        val s = PlaceHolderUtils.convert(FdStockUtils.formatLowPrice(stock))
        val y = QuoteFormat.getLowTrend(stock)
        list.add(PanKouData("最低", s, y))
      }
      if (h.preClosePrice == null) {
        list.add(PanKouData("昨收", "- -"))
      } else {
        val s = PlaceHolderUtils.convert(FdStockUtils.formatPreClosePrice(stock))
        list.add(PanKouData("昨收", s))
      }
      if (h.volume == null) {
        list.add(PanKouData("成交量", "- -"))
      } else {
        val dynaQuotation = stock.dynaQuotation
        if (dynaQuotation != null) {
          val volume = dynaQuotation.volume
          val s = PlaceHolderUtils.convert(QuoteFormat.getVolumeText(stock))
          list.add(PanKouData("成交量", s))
        } else {
          list.add(PanKouData("成交量", "- -"))
        }
      }
      if (h.openInterest == null) {
        list.add(PanKouData("持仓量", "- -"))
      } else {
        val dynaQuotation = stock.dynaQuotation
        // An open interest of 0.0 counts as no data. Otherwise it is truncated to an integer, so
        // 12345.7 shows as "12345".
        if (dynaQuotation != null && dynaQuotation.openInterest != 0.0) {
          val openInterestText = dynaQuotation.openInterest.toInt().toString()
          list.add(PanKouData("持仓量", openInterestText))
        } else {
          list.add(PanKouData("持仓量", "- -"))
        }
      }
      when {
        // Previous settlement shows only when the snapshot has it and statistics holds a nonzero
        // value; every other case gives dashes.
        h.preSettlementPrice == null -> list.add(PanKouData("昨结", "- -"))
        stock.statistics != null && stock.statistics.preSettlementPrice != 0.0 -> {
          val s = PlaceHolderUtils.convert(
            QuoteFormatter.formatStockValue(
              stock,
              stock.statistics.preSettlementPrice
            )
          )
          list.add(PanKouData("昨结", s))
        }
        else -> list.add(PanKouData("昨结", "- -"))
      }
      // The premium row always shows dashes.
      list.add(PanKouData("升贴水", "- -"))
      // return@run leaves the block right after the value row is added, so exactly one 增仓 row goes
      // into the list. The value is openInterest minus preOpenInterest, truncated: 1500 − 1200
      // gives "300", and a drop gives a negative number. A zero on either side gives dashes.
      run {
        if (h.openInterest != null && h.preOpenInterest != null) {
          val dynaQuotation = stock.dynaQuotation
          if (dynaQuotation != null) {
            val openInterest = dynaQuotation.openInterest
            val preOpenInterest = stock.statistics.preOpenInterest
            if (openInterest != 0.0 && preOpenInterest != 0.0) {
              val addedInterestText = (openInterest - preOpenInterest).toInt().toString()
              list.add(PanKouData("增仓", addedInterestText))
              return@run
            }
          }
          list.add(PanKouData("增仓", "- -"))
        } else {
          list.add(PanKouData("增仓", "- -"))
        }
      }
      // The average row exists only for COMEX (case ignored); an average of 0.0 shows dashes, any
      // other value is formatted with 2 decimals.
      if ("COMEX".equals(stock.market, true)) {
        if (h.avg == null) {
          list.add(PanKouData("均价", "- -"))
        } else {
          val dynaQuotation = stock.dynaQuotation
          if (dynaQuotation != null) {
            val avg = dynaQuotation.avg
            if (avg == 0.0) {
              list.add(PanKouData("均价", "- -"))
            } else {
              val s = PlaceHolderUtils.convert(PriceUtils.formatNumber(avg, false, 2))
              list.add(PanKouData("均价", s))
            }
          } else {
            list.add(PanKouData("均价", "- -"))
          }
        }
      }
      this.updateListAnimated(list, false)
    }
  }

  /**
   * Starts as an empty Stock so updatePriceInfo and onStockEvent can read it before
   * updateHsVisibility fills in the HSI fields.
   */
  private var stock2 = Stock()
  fun getStock2(): Stock {
    return this.stock2
  }

  /**
   * The market test compares only the exact spellings "COMEX" and "comex". When it passes, stock2
   * becomes HSI and is subscribed; otherwise the container is hidden and any existing subscription
   * is left as it is.
   */
  fun updateHsVisibility() {
    if (this.stock != null && this.stock!!.isFuExchange() && !"COMEX".equals(this.stock?.market) && !"comex".equals(
        this.stock?.market
      )
    ) {
      this.stock2.market = IndexSymbol.HSI.sMarket
      this.stock2.exchange = IndexSymbol.HSI.sExchange
      this.stock2.symbol = IndexSymbol.HSI.sCode
      this.stock2.name = IndexSymbol.HSI.sName
      this.resubscribeQuote()
      val linearLayout = getCachedView(R.id.hs_container) as LinearLayout
      linearLayout.setVisibility(View.VISIBLE)
    } else {
      val linearLayout = getCachedView(R.id.hs_container) as LinearLayout
      linearLayout.setVisibility(View.GONE)
    }
  }

  private var subscription: SubscriptionGroup? = null
  /**
   * Cancels any earlier batch first, so calling this on every onResume does not pile up
   * subscriptions for stock2.
   */
  fun resubscribeQuote() {
    if (this.subscription != null) {
      this.subscription!!.cancelAll()
    }
    this.subscription = QuoteRequests.buildSubscribeBatch(this.stock2)
  }

  /**
   * The subscription reference is kept, so a later resubscribeQuote calls cancelAll on it again
   * before replacing it.
   */
  fun unsubscribeQuote() {
    if (this.subscription != null) {
      this.subscription!!.cancelAll()
    }
  }

  fun updatePriceInfo() {
    // Builds last price, change against previous close, and change percent to 2 decimals, split by
    // four spaces. The change and percent appear only when statistics is present. For example,
    // 18000 against 17900 gives a change of 100 and about 0.56%.
    var spannableStringBuilder: SpannableStringBuilder = SpannableStringBuilder()
    var stock = this.stock2
    spannableStringBuilder.append(QuoteFormatter.formatStockValue(stock, stock.getLastPrice()))
    spannableStringBuilder.append("    ")
    stock = this.stock2
    if (stock.statistics != null) {
      stock = this.stock2
      spannableStringBuilder.append(
        QuoteFormatter.formatStockValue(stock,
            stock.getLastPrice() - this.stock2.statistics.preClosePrice)
      )
      spannableStringBuilder.append("    ")
      spannableStringBuilder.append(
        com.lorneza.numberformat.FdStockUtils.getUpDropPercent(
          this.stock2.getLastPrice().toFloat(),
          this.stock2.statistics.preClosePrice.toFloat(), 2)
      )
    }

    val autoFontTextView = getCachedView(R.id.hs_price_info) as AutoFontTextView
    autoFontTextView.setText(spannableStringBuilder)
    // The color uses the same last-minus-previous-close difference, or 0 when statistics is
    // missing, so the text and its color agree.
    autoFontTextView.textColorResource = QuoteDisplayHelper.getChangeColorRes(
      context,
      if (this.stock2.statistics != null) this.stock2.getLastPrice().toFloat() - this.stock2.statistics.preClosePrice.toFloat() else 0.0f
    )
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    NBSTraceEngine.startTracingInFragment(QZPankouFragment::class.java.name)
    super.onCreate(savedInstanceState)
    // The arguments must hold the stock, or the !! throws. A cached copy replaces it, so the first
    // refresh can show data that is already loaded.
    this.stock = this.requireArguments().getParcelable<Stock>(QZPankouFragment.getStockKey())!!
    val cachedStock = QuoteManager.getInstance().getCachedStock(this.stock)
    if (cachedStock != null) {
      this.stock = cachedStock
    }
    NBSFragmentSession.fragmentOnCreateEnd(QZPankouFragment::class.java.name);
  }

  override fun onCreateView(
    layoutInflater: LayoutInflater,
    viewGroup: ViewGroup?,
    bundle: Bundle?
  ): View? {
    NBSFragmentSession.fragmentOnCreateViewBegin(
      QZPankouFragment::class.java.name,
      "com.mt.trader.app.module.quote.detail.pankou.QZPankouFragment",
      viewGroup
    );
    val inflate = layoutInflater.inflate(R.layout.fragment_pankou_common, viewGroup, false)
    NBSFragmentSession.fragmentOnCreateViewEnd(
      QZPankouFragment::class.java.name,
      "com.mt.trader.app.module.quote.detail.pankou.QZPankouFragment"
    );
    return inflate
  }

  private var viewCache: HashMap<Int, View?>? = null
  override fun onPause() {
    NBSFragmentSession.getInstance().fragmentSessionPause(
      QZPankouFragment::class.java.name,
      isVisible()
    )
    super.onPause()
    // Unregistering here and registering in onResume keeps at most one EventBus registration while
    // the fragment is resumed. Cancelling stops HSI updates until the next resume subscribes
    // again.
    EventBus.getDefault().unregister(this)
    unsubscribeQuote()
  }

  override fun onResume() {
    NBSFragmentSession.fragmentSessionResumeBegin(
      QZPankouFragment::class.java.name,
      "com.mt.trader.app.module.quote.detail.pankou.QZPankouFragment"
    );
    super.onResume()
    // Both panels are drawn from the current data before registering, so events only add updates
    // on top of that first state.
    this.refreshQuote()
    this.updateHsVisibility()
    EventBus.getDefault().register(this)
    NBSFragmentSession.fragmentSessionResumeEnd(
      QZPankouFragment::class.java.name,
      "com.mt.trader.app.module.quote.detail.pankou.QZPankouFragment"
    );
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onStockEvent(stockUpdateEvent: StockUpdateEvent) {
    // stock2 is matched on market and symbol, and the main stock on market code. A single event
    // can refresh both panels, and each match replaces the held Stock with the event's instance.
    if (stockUpdateEvent.stock.market == this.stock2.market &&
      stockUpdateEvent.stock.symbol == this.stock2.symbol
    ) {
      this.stock2 = stockUpdateEvent.stock
      this.updatePriceInfo()
    }
    if (stock != null) {
      if (stockUpdateEvent.stock != null &&
        TextUtils.equals(stockUpdateEvent.stock.getMarketCode(), stock?.getMarketCode())
      ) {
        stock = stockUpdateEvent.stock
        refreshQuote()
      }
    }
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)
    // Both change views use the Barlow Medium typeface.
    var autoFontTextView = getCachedView(R.id.tv_change) as AutoFontTextView
    autoFontTextView.setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)
    autoFontTextView = (getCachedView(R.id.tv_change_percent) as AutoFontTextView)
    autoFontTextView.setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)
    // The base class supplies iconDelegate; it gets one badge built from the main stock by
    // ExchangeBadge.fromTarget.
    val iconDelegate = this.iconDelegate
    iconDelegate!!.setIcons(
      Lists.newArrayList<ExchangeBadge>(
        *arrayOf<ExchangeBadge?>(ExchangeBadge.fromTarget(this.stock)) as Array<out ExchangeBadge>
      ))
    (getCachedView(R.id.hs_container) as LinearLayout).setOnClickListener(object: View.OnClickListener{
      @SensorsDataInstrumented
      override fun onClick(view: View?) {
        NBSActionInstrumentation.onClickEventEnter(view, this)
        RouterNavigator.jumpToQuotationDetail2(context, this@QZPankouFragment.getStock2(), "other")
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit()
      }
    })
  }

  override fun clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache!!.clear()
    }
  }

  /**
   * Makes the map on first use and caches each lookup by id. With no root view it returns null and
   * caches nothing. A null findViewById result is stored, but because a null entry fails the
   * check, it is looked up again on the next call.
   */
  override fun getCachedView(id: Int): View? {
    if (this.viewCache == null) {
      this.viewCache =
        HashMap<Int, View?>()
    }
    var view = this.viewCache?.get(id)
    if (view == null) {
      val rootView: View? = this.getView()
      if (rootView == null) {
        return null
      }
      view = rootView.findViewById(id)
      this.viewCache!!.put(id, view)
    }
    return view
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Emptying the cache means views from a destroyed hierarchy are never returned after the view
    // is recreated.
    this.clearViewCache()
  }

  override fun onStart() {
    NBSFragmentSession.getInstance()
      .fragmentSessionStarted(QZPankouFragment::class.java.name, "com.mt.trader.app.module.quote.detail.pankou.QZPankouFragment");
    super.onStart()
    NBSFragmentSession.fragmentStartEnd(QZPankouFragment::class.java.name, "com.mt.trader.app.module.quote.detail.pankou.QZPankouFragment");
  }

  override fun setUserVisibleHint(userVisibleHint: Boolean) {
    NBSFragmentSession.setUserVisibleHint(userVisibleHint, QZPankouFragment::class.java.name)
    super.setUserVisibleHint(userVisibleHint)
  }
}

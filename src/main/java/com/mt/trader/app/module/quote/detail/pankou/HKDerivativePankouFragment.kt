/*
 * Shows the quote panel for a Hong Kong derivative: a header with last price and change, a list of
 * label/value rows, and a tappable row for the related underlying stock. onViewCreated sends one
 * HTTP request for derivative-specific data. Its success handler stores that data and the related
 * stock, subscribes the related stock for pushes if the fragment is resumed, and rebuilds the rows
 * through refreshQuote. EventBus stock pushes that arrive between onResume and onPause replace
 * either the main stock or the related stock and redraw the matching part. The related-stock push
 * subscription is opened in onResume and cancelled in onPause, so it exists only while the
 * fragment is resumed.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.PlaceHolderUtils
import com.nortevio.nbframework.extensions.SubscriptionManager
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.data.Stock
import com.lorneza.socketprovider.QuoteRequests
import com.lorneza.socketprovider.SubscriptionGroup
import com.google.common.collect.Lists
import com.mt.trade.base.stock.CallbackHolder
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.quote.detail.QuotationDetailActivity
import com.mt.trader.app.module.webview.WebViewActivityUtil
import com.mt.trader.app.common.format.formatFixed
import com.mt.trader.app.util.NumberFormatter
import com.mt.trader.app.util.createSnapshot
import com.velretro.quoteutils.QuoteDisplayHelper
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.DerivativePankouData
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.widget.AutoFontTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 *
 * 港股窝轮/牛熊 盘口 数据 Fragment
 */
@NBSInstrumented
class HKDerivativePankouFragment : BaseHKUSPankouFragment() {

    /**
     * Holds the last successful result of the derivative request. It stays null until that result
     * arrives, and while it is null refreshQuote fills every derivative row with "- -".
     */
    private var derivativePankouData: DerivativePankouData? = null
    // 相关正股
    private var relatedStock: Stock? = null
    /**
     * Handle for the push subscription of relatedStock. It is non-null only between
     * subscribeRelatedStock and the next unsubscribeRelatedStock, and onPause always cancels it.
     */
    private var relatedStockSubscription: SubscriptionGroup? = null

    /**
     * Attached as the right-hand icon action of the first derivative row, whether that row is the
     * recovery price or the effective gearing. It opens an explanatory web page and does nothing
     * when the fragment is detached and activity is null.
     */
    private val questionMarkClickListener = View.OnClickListener {
        activity?.let {
            it.startActivity(
                WebViewActivityUtil.derivativeExplainIntent(it)
            )
        }
    }

    /**
     * Reads relatedStock at tap time, so a later push that replaces relatedStock changes the
     * target without the listener being bound again.
     */
    private val relatedStockClickListener = View.OnClickListener {
        activity?.let {
            it.startActivity(
                QuotationDetailActivity.createIntent(it, relatedStock, "")
            )
        }
    }

    /**
     * Cancels any earlier subscription first, so the calls from onResume and from the HTTP success
     * handler never leave two live subscriptions. With no related stock, nothing stays subscribed.
     */
    private fun subscribeRelatedStock() {
        unsubscribeRelatedStock()
        if (relatedStock != null) {
            relatedStockSubscription = QuoteRequests.buildSubscribeBatch(relatedStock)
        }
    }

    private fun unsubscribeRelatedStock() {
        relatedStockSubscription?.cancelAll()
        relatedStockSubscription = null
    }

    /**
     * Redraws the related-stock row from relatedStock. requireView throws without a view, so this
     * may only run while the view exists. Its callers, refreshQuote and the push handler, run
     * between onResume and onPause.
     */
    private fun updateRelatedStockView() {
        when {
            relatedStock != null -> {
                val relatedStockName = relatedStock!!.name
                requireView()
                    .findViewById<TextView>(R.id.tv_related_stock_name)
                    .text = relatedStockName

                // 获取相关股票的最新价格
                when {
                    // Index quotes are read through a converted index object instead of
                    // dynaQuotation, and the price is formatted here with two decimals.
                    StockUtils.isHkIndex(relatedStock!!.marketCode) -> {
                        val index = StockUtils.toHkIndex(relatedStock)

                        val price = index.price
                        val preClose = index.preClose
                        // Without a positive price the change is forced to zero. For example,
                        // price 0.0 with preClose 18000.0 gives 0.0f instead of -18000.
                        val change =
                            if (price > 0.0) (price - preClose).toFloat() else 0.0f

                        requireView()
                            .findViewById<AutoFontTextView>(R.id.tv_related_stock_status)
                            .setTextColor(
                                resources.getColor(
                                    QuoteDisplayHelper.getChangeColorRes(
                                        NBApplication.instance,
                                        change
                                    )
                                )
                            )
                        requireView()
                            .findViewById<TextView>(R.id.tv_related_stock_status)
                            .text = "${formatFixed(price, 2)}  ${
                            PriceUtils.formatChange(price.toFloat(), preClose.toFloat(), 2)
                        }  ${
                            com.lorneza.numberformat.FdStockUtils.getUpDropPercent(
                                price.toFloat(),
                                preClose.toFloat(),
                                2
                            )
                        }"
                    }
                    else -> {
                        // The change is 100 times the price difference and is used only to pick
                        // the color. For example, last 10.50 and preClose 10.00 give 50.0f. A
                        // missing quote or missing statistics give 0.0f.
                        val change = if (relatedStock?.dynaQuotation != null && relatedStock?.statistics != null) {
                            100f * (relatedStock!!.dynaQuotation.lastPrice - relatedStock!!.statistics.preClosePrice).toFloat()
                        } else {
                            0.0f
                        }
                        requireView()
                            .findViewById<AutoFontTextView>(R.id.tv_related_stock_status)
                            .setTextColor(
                                resources.getColor(
                                    QuoteDisplayHelper.getChangeColorRes(
                                        NBApplication.instance,
                                        change
                                    )
                                )
                            )
                        requireView()
                            .findViewById<TextView>(R.id.tv_related_stock_status)
                            .text = "${FdStockUtils.formatPrice(
                            relatedStock
                        )}  ${FdStockUtils.formatUpDrop(relatedStock)}  ${
                            FdStockUtils.formatUpDropPercent(
                                relatedStock, false, 0
                            )
                        }"
                    }
                }
                // The click listener is attached again on every redraw. With no related stock the
                // whole row is set to GONE.
                requireView().findViewById<RelativeLayout>(R.id.rl_related_stock_container).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_related_stock_container)
                    .setOnClickListener(relatedStockClickListener)
            }
            else -> {
                requireView().findViewById<RelativeLayout>(R.id.rl_related_stock_container).visibility =
                    View.GONE
            }
        }
    }


    /**
     * Rebuilds the header and the whole row list from stock and derivativePankouData, then redraws
     * the related-stock row. It is called from onResume, from the HTTP success handler and from
     * main-stock pushes. It returns at once while stock is null.
     */
    override fun refreshQuote() {
        if (stock == null) return

        // The color is computed before the snapshot check but is used only when a last price
        // exists.
        val stockColor = when {
            stock?.dynaQuotation != null && stock?.statistics != null -> getThemeColor(
                QuoteDisplayHelper.getChangeColorRes(
                    NBApplication.instance,
                    100f * (stock!!.dynaQuotation.lastPrice - stock!!.statistics.preClosePrice).toFloat()
                )
            )
            else -> getThemeColor(
                QuoteDisplayHelper.getChangeColorRes(
                    NBApplication.instance,
                    0.0f
                )
            )
        }

        // Each null field of the snapshot makes its row show "- -" instead of a formatted value.
        val snapshot = createSnapshot(stock)
        if (snapshot.lastPrice == null) {
            updateHeader("- -", "- -", "- -", getThemeColor(R.color.common_text_6))
        } else {
            val lastPriceText = FdStockUtils.formatPrice(stock)
            val diffText = FdStockUtils.formatUpDrop(stock)
            val diffPerText = FdStockUtils.formatUpDropPercent(stock, false, 0)
            updateHeader(
                lastPriceText, diffText, diffPerText,
                stockColor
            )
        }


        stock?.dynaQuotation?.run {
            NumberFormatter.formatDefault(cirValue)
        }

        // 发行量
        stock?.dynaQuotation?.run {
            NumberFormatter.formatDefault(cirStock)
        }

        // 5,20,60日均线
        stock?.dynaQuotation?.run {
            this.lastPrice
            stock?.run {
                this.stockDetail?.apply {
                    if (this.FivedayClose != 0.0) {
                        val fiveDayAverage = this.FivedayClose
                    }
                }

                this.stockDetail?.apply {
                    if (this.TwentyDayClose != 0.0) {
                        val twentyDayAverage = this.TwentyDayClose
                    }
                }

                this.stockDetail?.apply {
                    if (this.SixtyDayClose != 0.0) {
                        val sixtyDayAverage = this.SixtyDayClose
                    }
                }
            }

            // 52周最高、最低
            this.wk52High
            this.wk52Low
        }

        // Rows are added in display order, and the blank entries take fixed positions in that
        // sequence, so any reordering shifts what appears where.
        val data = arrayListOf<PanKouData>()
        data.add(PanKouData("", ""))

        if (snapshot.highestPrice == null) {
            data.add(PanKouData("最高", "- -"))
        } else {
            val highestPriceText = PlaceHolderUtils.replaceDoubleDash(
                FdStockUtils.formatHighPrice(stock)
            )
            data.add(
                PanKouData(
                    "最高", highestPriceText, QuoteFormat.getHighTrend(stock
                )
                )
            )
        }

        if (snapshot.openPrice == null) {
            data.add(PanKouData("今开", "- -"))
        } else {
            val openPriceText = PlaceHolderUtils.replaceDoubleDash(
                FdStockUtils.formatOpenPrice(
                    stock
                )
            )
            data.add(
                PanKouData(
                    "今开", openPriceText, QuoteFormat.getOpenTrend(
                        stock
                    )
                )
            )
        }

        data.add(PanKouData("", ""))

        if (snapshot.lowestPrice == null) {
            data.add(PanKouData("最低", "- -"))
        } else {
            val lowestPriceText = PlaceHolderUtils.replaceDoubleDash(
                FdStockUtils.formatLowPrice(stock)
            )
            data.add(
                PanKouData(
                    "最低", lowestPriceText,
                    QuoteFormat.getLowTrend(stock)
                )
            )
        }

        if (snapshot.preClosePrice == null) {
            data.add(PanKouData("昨收", "- -"))
        } else {
            val preClosePriceText = PlaceHolderUtils.replaceDoubleDash(
                FdStockUtils.formatPreClosePrice(stock)
            )
            data.add(PanKouData("昨收", preClosePriceText))
        }

        if (snapshot.volume == null) {
            data.add(PanKouData("成交量", "- -"))
        } else {
            val volumeText = PlaceHolderUtils.replaceDoubleDash(
                QuoteFormat.getVolumeText(stock)
            )
            data.add(PanKouData("成交量", volumeText))
        }

        if (snapshot.amount == null) {
            data.add(PanKouData("成交额", "- -"))
        } else {
            val keprice = PlaceHolderUtils.replaceDoubleDash(
                FdStockUtils.formatAmount(stock)
            )
            data.add(PanKouData("成交额", keprice))
        }

        // toInt needs a purely numeric symbol, otherwise it throws NumberFormatException. Codes
        // from 50000 to 69999 inclusive set isBull. For example, 61234 gives true and 12345 gives
        // false. The flag chooses the recovery-price rows over the effective-gearing and
        // underlying-volatility rows.
        val code = stock.symbol.toInt()
        var isBull = 50000 <= code && code <= 69999
        // The labeled run lets the loaded-data block leave with return@placeholder. The
        // placeholder rows below are therefore added only when derivativePankouData or its
        // handicapData is null.
        run placeholder@{
            derivativePankouData?.handicapData?.run {
                // 收回价
                if (isBull) {
                    // Each local value shadows its source field with a formatted string, and a
                    // null source becomes "- -".
                    val pstrPrice = if (pstrPrice != null) getString(
                        R.string.three_decimal_places,
                        pstrPrice
                    ) else "- -"

                    data.add(
                        PanKouData(
                            title = "收回价",
                            value = pstrPrice,
                            drawableRight = R.mipmap.ic_pankou_question_mark,
                            onClickListener = questionMarkClickListener
                        )
                    )
                } else {
                    val effGearing = if (effGearing != null) getString(
                        R.string.two_decimal_places,
                        effGearing
                    ) else "- -"

                    data.add(
                        PanKouData(
                            title = "有效杠杆",
                            value = effGearing,
                            drawableRight = R.mipmap.ic_pankou_question_mark,
                            onClickListener = questionMarkClickListener
                        )
                    )
                }

                // 街货比
                val percOfStillOut = if (percOfStillOut != null) getString(
                    R.string.two_decimal_places,
                    percOfStillOut
                ) + "%" else "- -"
                data.add(PanKouData("街货比", percOfStillOut))
                // 溢价
                val premium = if (premium != null) getString(
                    R.string.two_decimal_places,
                    premium
                ) + "%" else "- -"
                data.add(PanKouData("溢价", premium))
                // 价内价外
                val moneyness = if (moneyness != null) getString(
                    R.string.two_decimal_places,
                    moneyness
                ) + "%" else "- -"
                data.add(PanKouData("价内/外", moneyness))

                // 街货量
                val stillOutVol =
                    if (this.stillOutVol != null) QuoteFormat.formatAmountWithDigits(
                        this.stillOutVol,
                        2
                    ) else "- -"
                // stillOutVol goes through amount formatting with two digits, not through the
                // decimal-place string resources the other rows use.
                data.add(PanKouData("街货量", stillOutVol))

                if (isBull) {
                    val fromRecyclingPrice = if (fromRecyclingPrice != null) getString(
                        R.string.two_decimal_places,
                        fromRecyclingPrice
                    ) + "%" else "- -"
                    data.add(
                        PanKouData(
                            title = "距回收价",
                            value = fromRecyclingPrice
                        )
                    )
                } else {
                    val tarHVolatL30D = if (tarHVolatL30D != null) getString(
                        R.string.two_decimal_places,
                        tarHVolatL30D
                    ) + "%" else "- -"
                    data.add(
                        PanKouData(
                            title = "正股波幅",
                            value = tarHVolatL30D
                        )
                    )
                }

                // 换股价
                val exchangePrice = if (exchangePrice != null) getString(
                    R.string.three_decimal_places,
                    exchangePrice
                ) else "- -"
                data.add(PanKouData("换股价", exchangePrice))
                // 换股比率
                val entRatio =
                    if (entRatio != null) getString(R.string.two_decimal_places, entRatio) else "- -"
                data.add(PanKouData("换股比率", entRatio))

                // 每手
                val minTradeSize =
                    if (minTradeSize != null) QuoteFormat.formatLargeAmount(minTradeSize) + "股" else "- -"
                // minTradeSize is formatted as a large amount and then gets the 股 suffix.
                data.add(PanKouData("每手", minTradeSize))
                // 杠杆比率
                val gearing =
                    if (gearing != null) getString(R.string.two_decimal_places, gearing) else "- -"
                data.add(PanKouData("杠杆比率", gearing))
                // 行使价
                val exercisePrice = if (exercisePrice != null) getString(
                    R.string.three_decimal_places,
                    exercisePrice
                ) else "- -"
                data.add(PanKouData("行使价", exercisePrice))
                // 到期日
                val maturityDate = if (maturityDate != null) maturityDate else "- -"
                // Dates are shown exactly as received, with no formatting.
                data.add(PanKouData("到期日", maturityDate))
                // 最后交易日
                val lastTradingDate = if (lastTradingDate != null) lastTradingDate else "- -"
                data.add(PanKouData("最后交易", lastTradingDate))
                // 打和点
                val breakEvenPrice = if (breakEvenPrice != null) getString(
                    R.string.three_decimal_places,
                    breakEvenPrice
                ) else "- -"
                data.add(PanKouData("打和点", breakEvenPrice))
                return@placeholder
            }

            // 收回价
            if (isBull) {
                // The placeholder path adds the same fourteen rows in the same order as the loaded
                // path, including the question-mark action on the first row, so the list length is
                // the same whether or not the data has arrived.
                data.add(
                    PanKouData(
                        title = "收回价",
                        value = "- -",
                        drawableRight = R.mipmap.ic_pankou_question_mark,
                        onClickListener = questionMarkClickListener
                    )
                )
            } else {
                data.add(
                    PanKouData(
                        title = "有效杠杆",
                        value = "- -",
                        drawableRight = R.mipmap.ic_pankou_question_mark,
                        onClickListener = questionMarkClickListener
                    )
                )
            }

            // 街货比
            data.add(PanKouData("街货比", "- -"))
            // 溢价
            data.add(PanKouData("溢价", "- -"))
            // 价内价外
            data.add(PanKouData("价内/外", "- -"))

            // 街货量
            data.add(PanKouData("街货量", "- -"))

            if (isBull) {
                data.add(PanKouData("距回收价", "- -"))
            } else {
                data.add(PanKouData("正股波幅", "- -"))
            }

            // 换股价
            data.add(PanKouData("换股价", "- -"))
            // 换股比率
            data.add(PanKouData("换股比率", "- -"))

            // 每手
            data.add(PanKouData("每手", "- -"))
            // 杠杆比率
            data.add(PanKouData("杠杆比率", "- -"))

            // 行使价
            data.add(PanKouData("行使价", "- -"))
            // 到期日
            data.add(PanKouData("到期日", "- -"))
            // 最后交易日
            data.add(PanKouData("最后交易", "- -"))
            // 打和点
            data.add(PanKouData("打和点", "- -"))
        }
        updateRelatedStockView()
        updateList(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(HKDerivativePankouFragment::class.java.name);
        super.onCreate(savedInstanceState)
        // The argument written by create is required here; the !! throws if the fragment was built
        // without it. The market is then uppercased before the cache lookup.
        stock = requireArguments().getParcelable<Stock>(stockArgKey)!!
        stock?.run {
            market = market.toUpperCase()
        }

        // Get the cached stock
        val cachedStock = QuoteManager.getInstance().getCachedStock(stock)
        // When a cached quote exists, it replaces the parceled copy entirely, so later refreshes
        // start from that object.
        if (cachedStock != null) {
            stock = cachedStock
        }
        NBSFragmentSession.fragmentOnCreateEnd(HKDerivativePankouFragment::class.java.name);
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            HKDerivativePankouFragment::class.java.name,
            "com.mt.trader.app.module.quote.detail.pankou.HKDerivativePankouFragment",
            container
        );
        val inflate =
            inflater.inflate(R.layout.fragment_pankou_hk_derivative, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(
            HKDerivativePankouFragment::class.java.name,
            "com.mt.trader.app.module.quote.detail.pankou.HKDerivativePankouFragment"
        );
        return inflate;
    }

    override fun onPause() {
        NBSFragmentSession.getInstance()
            .fragmentSessionPause(HKDerivativePankouFragment::class.java.name, this.isVisible)
        super.onPause()
        // Unregistering here pairs with the registration in onResume, so pushes are handled only
        // while resumed. The related-stock subscription is cancelled over the same span.
        EventBus.getDefault().unregister(this)
        unsubscribeRelatedStock()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            HKDerivativePankouFragment::class.java.name,
            "com.mt.trader.app.module.quote.detail.pankou.HKDerivativePankouFragment"
        );
        super.onResume()
        // refreshQuote runs before registration, drawing from whatever stock holds at that point,
        // including a cached copy set in onCreate.
        refreshQuote()
        EventBus.getDefault().register(this)
        // This subscription is also opened by the HTTP success handler when the result arrives
        // while resumed. Because subscribeRelatedStock cancels first, the two calls do not stack.
        subscribeRelatedStock()
        NBSFragmentSession.fragmentSessionResumeEnd(
            HKDerivativePankouFragment::class.java.name,
            "com.mt.trader.app.module.quote.detail.pankou.HKDerivativePankouFragment"
        );
    }

    /**
     * Handles stock pushes on the main thread. Update type 7 and null stocks are dropped. A push
     * whose marketCode matches the main stock replaces stock and rebuilds everything. Otherwise, a
     * case-insensitive match against relatedStock replaces it and redraws only its row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        when {
            event.updateType == 7 -> {
                // ignored
            }
            stock == null || event.stock == null -> {
                // ignored
            }
            // This comparison is case-sensitive, unlike the related-stock check below, and a
            // main-stock match is handled first even if relatedStock has the same code.
            TextUtils.equals(event.stock.marketCode, stock?.marketCode) -> {
                // 当前股票
                stock = event.stock
                refreshQuote()
            }
            relatedStock != null -> {
                // 更新相关股票
                when {
                    TextUtils.equals(
                        event.stock.marketCode.toLowerCase(),
                        relatedStock!!.marketCode.toLowerCase()
                    ) -> {
                        relatedStock = event.stock
                        updateRelatedStockView()
                    }
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AutoFontTextView>(R.id.tv_change)
            .setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)
        requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent)
            .setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)

        // The !! throws if iconDelegate is still null when the view is created.
        iconDelegate!!.setIcons(
            Lists.newArrayList(
                ExchangeBadge.fromTarget(stock)
            )
        )

        // 请求衍生品盘口数据
        val observable = HttpApiFactory.getQuoteApi().getDerivativePankouData(
            stock.symbol
        )
            .observeOn(AndroidSchedulers.mainThread())
        // Only results where isNewSuccess is true are applied. No onError is set, so failed
        // results and errors leave the earlier data and rows unchanged.
        val holder = CallbackHolder<Result<DerivativePankouData>>().apply {
            onSuccess =
                { t: Result<DerivativePankouData> ->
                    if (t.isNewSuccess) {
                        derivativePankouData = t.data
                        relatedStock = t.data.stock
                        // Subscribing only while resumed keeps a subscription from opening that
                        // onPause would never cancel. If the result arrives while paused, the next
                        // onResume subscribes instead.
                        if (isResumed) {
                            subscribeRelatedStock()
                        }
                        refreshQuote()
                    }
                }
        }
        // observeOn main is already applied above, and these holder flags can add subscribeOn(io)
        // and a second observeOn(main).
        var request = observable
        if (holder.subscribeOnIo) {
            request = request.subscribeOn(Schedulers.io())
        }
        if (holder.observeOnMain) {
            request = request.observeOn(AndroidSchedulers.mainThread())
        }
        val subs = request.subscribe(PankouDataSubscriber(holder))
        if (viewLifecycleOwner != null) {
            SubscriptionManager.subscribe(viewLifecycleOwner, subs, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(
                HKDerivativePankouFragment::class.java.name,
                "com.mt.trader.app.module.quote.detail.pankou.HKDerivativePankouFragment"
            );
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            HKDerivativePankouFragment::class.java.name,
            "com.mt.trader.app.module.quote.detail.pankou.HKDerivativePankouFragment"
        );
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(
            isVisibleToUser,
            HKDerivativePankouFragment::class.java.name
        );
        super.setUserVisibleHint(isVisibleToUser)
    }

    companion object {
        /**
         * The key shared by create, which writes the parceled stock, and onCreate, which reads it
         * back.
         */
        val stockArgKey: String = "stock"

        /**
         * Builds the fragment with the stock argument that onCreate requires, so instances should
         * come from here and not from the bare constructor.
         */
        fun create(
            stock: Stock
        ): HKDerivativePankouFragment {
            return HKDerivativePankouFragment().apply {
                val args = Bundle()
                args.putParcelable(stockArgKey, stock)
                arguments = args
            }
        }
    }
}

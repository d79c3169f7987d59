/*
 * Renders the price header and the row list of an index quote panel, shown in a
 * `BaseHKUSPankouFragment` subclass. `onCreate` swaps the argument stock for the cached one.
 * `onResume` draws it right away and then registers for EventBus, and `onPause` unregisters. A
 * sticky `StockDetailEvent` supplies the 5-, 20- and 60-day closes. Each `StockUpdateEvent`
 * replaces the stock, and the first one also starts a one-time request for rise, fall and flat
 * counts. Every path ends in `bindStockData`, which rebuilds the whole row list from the current
 * fields and passes it to `updateList`.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.util.PlaceHolderUtils
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.support.core.utils.DecimalUtils
import com.lorneza.data.Stock
import com.google.common.collect.Lists
import com.mt.trader.app.R
import com.mt.trader.app.common.format.formatFixed
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.quote.detail.PriceFormatter
import com.mt.trader.app.module.quote.detail.event.StockDetailEvent
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.NumberFormatter
import com.mt.trader.app.util.createSnapshot
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.QueryRFCountByMarket
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.widget.AutoFontTextView.DefaultTypeFace
import kotlinx.android.synthetic.main.fragment_hk_us_pankou.*
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource

class HKUSPanKouFragment : BaseHKUSPankouFragment() {
    /**
     * Holds the in-flight count request. It is cancelled before a new request in `loadRfCounts`,
     * in `onDestroyView` and in `onDestroy`.
     */
    private var countSubscription: Subscription? = null

    /**
     * These stay 0.0 until a matching `StockDetailEvent` arrives. A 0.0 close makes its N-day
     * change show as 0. They live in fields rather than on the stock, so they survive when
     * `onStockEvent` replaces `this.stock`.
     */
    private var fiveDayClose = 0.0
    private var twentyDayClose = 0.0
    private var sixtyDayClose = 0.0

    /**
     * Set only by `loadRfCounts`. A count that formats to "0", including before any response
     * arrives, is drawn as "- -".
     */
    private var rizeCount = 0.0
    private var fallCount = 0.0
    private var flatCount = 0.0

    /**
     * When true, the next accepted `StockUpdateEvent` requests the counts once and clears this
     * flag.
     */
    private var needsCountLoad = true

    /**
     * Must run after the view exists, because it reads synthetic view references. `onViewCreated`
     * calls it before `setIcons`, since `iconDelegate` is null until this runs.
     */
    private fun initDelegates() {
        tv_change.setTypeface(DefaultTypeFace.BarlowMedium)
        tv_change_percent.setTypeface(DefaultTypeFace.BarlowMedium)
        this.iconDelegate = PankouICONDelegate(requireActivity().window, ll_badge_container, tv_change_percent!!)
        this.contentDelegate = PankouContentDelegate(rl_pankou_content)
        this.contentDelegate?.setStock(this.stock)
    }

    private fun loadRfCounts(stock: Stock?) {
        // Cancelling the previous request first keeps only one request in flight, so an older
        // response cannot overwrite newer counts.
        this.countSubscription?.unsubscribe()
        // The request always asks for the "hk" market. Results are observed on the main thread
        // because `onNext` writes fields and redraws views.
        this.countSubscription = HttpApiFactory.getQuoteApi()
                .getQueryRFCountByMarket("hk")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : SessionEventHandler<Result<QueryRFCountByMarket>>() {
                    override fun onNext(result: Result<QueryRFCountByMarket>?) {
                        if (result?.data == null) {
                            return
                        }
                        if (stock == null) {
                            return
                        }
                        // The symbol picks one count block: ".HSI", ".HSCE" or ".HSCC". Any other
                        // symbol, or a missing block, leaves the counts unchanged and skips the
                        // redraw. The `stock` used here is the one captured when the request
                        // started.
                        val code = stock.symbol
                        if (result.data.hsi != null && ".HSI" == code) {
                            val count = result.data.hsi!!
                            this@HKUSPanKouFragment.rizeCount = count.RizeCount
                            this@HKUSPanKouFragment.fallCount = count.FallCount
                            this@HKUSPanKouFragment.flatCount = count.FlatCount

                            this@HKUSPanKouFragment.bindStockData(stock)
                        } else if (result.data.hscei != null && ".HSCE" == code) {
                            val count = result.data.hscei!!
                            this@HKUSPanKouFragment.rizeCount = count.RizeCount
                            this@HKUSPanKouFragment.fallCount = count.FallCount
                            this@HKUSPanKouFragment.flatCount = count.FlatCount

                            this@HKUSPanKouFragment.bindStockData(stock)
                        } else if (result.data.hscci != null && ".HSCC" == code) {
                            val count = result.data.hscci!!
                            this@HKUSPanKouFragment.rizeCount = count.RizeCount
                            this@HKUSPanKouFragment.fallCount = count.FallCount
                            this@HKUSPanKouFragment.flatCount = count.FlatCount

                            this@HKUSPanKouFragment.bindStockData(stock)
                        }
                    }
                })
    }

    private fun bindStockData(stock: Stock?) {
        // The stock must be non-null here, or the `!!` below throws a NullPointerException. Every
        // caller in this class passes a checked or non-null stock.
        val hkIndex = StockUtils.toHkIndex(stock)
        // The colour follows the sign of price minus previous close. For example, a price of 100
        // against a close of 98 gives 2.0f.
        val priceColorRes = QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), (hkIndex.price - hkIndex.preClose).toFloat())
        val changeColorRes = PriceFormatter.getChangeColor(hkIndex)
        val priceColor = getThemeColor(priceColorRes)
        val changeColor = getThemeColor(changeColorRes)
        val h = createSnapshot(stock!!)
        // If the snapshot has no last price, all three header texts show "- -" in `common_text_6`.
        // Otherwise all three share the price colour.
        if (h.lastPrice == null) {
            tv_current_price.text = "- -"
            tv_change.text = "- -"
            tv_change_percent.text = "- -"
            tv_current_price.textColorResource = R.color.common_text_6
            tv_change_percent.textColorResource = R.color.common_text_6
            tv_change.textColorResource = R.color.common_text_6
        } else {
            tv_current_price.text = formatFixed(hkIndex.price, 2)
            tv_change.text = PlaceHolderUtils.convert(PriceUtils.formatChange(hkIndex.price.toFloat(), hkIndex.preClose.toFloat(), 2))
            tv_change_percent.text = PlaceHolderUtils.convert(com.lorneza.numberformat.FdStockUtils.getUpDropPercent(hkIndex.price.toFloat(), hkIndex.preClose.toFloat(), 2))
            tv_current_price.setTextColor(priceColor)
            tv_change_percent.setTextColor(priceColor)
            tv_change.setTextColor(priceColor)
        }

        var avg: Double
        var z: Double
        var d: Double
        var p: Double
        var high = 0f
        var low = 0f
        var fivePrice = 0.0
        var twentyPrice = 0.0
        var sixtyPrice = 0.0
        if (stock != null) {
            val q = stock.dynaQuotation
            if (q != null) {
                val latestPrice = q.lastPrice
                // This is the percent change against each N-day close. For example, a latest price
                // of 110 against a five-day close of 100 gives (110−100)/100×100 = 10.0. A zero
                // close yields 0.0 instead of dividing by zero.
                fivePrice = if (this.fiveDayClose != 0.0) (latestPrice - this.fiveDayClose) / this.fiveDayClose * 100.0 else 0.0
                twentyPrice = if (this.twentyDayClose != 0.0) (latestPrice - this.twentyDayClose) / this.twentyDayClose * 100.0 else 0.0
                sixtyPrice = if (this.sixtyDayClose != 0.0) (latestPrice - this.sixtyDayClose) / this.sixtyDayClose * 100.0 else 0.0
            }
            if (q != null) {
                // High and low come from `dynaQuotation` and stay 0f when it is null.
                high = q.highestPrice.toFloat()
                low = q.lowestPrice.toFloat()
                avg = q.avg
                z = q.z
                d = q.d
                p = q.p
            }


        }

        // Rows are appended in a fixed order and handed to `updateList` in that order. Two blank
        // rows are included: one first, and one after the open row.
        val mInfoMap = ArrayList<PanKouData>()
        mInfoMap.add(PanKouData("", ""))
        //最高
        if (h.highestPrice == null) {
            val data = PanKouData("最高", "- -")
            mInfoMap.add(data)
        } else {
            val hs = DecimalUtils.format(high.toDouble(), 2)
            val highstr = PlaceHolderUtils.convert(hs)
            val hightrend = QuoteFormat.getHighTrend(stock)
            val data = PanKouData("最高", highstr, hightrend)
            mInfoMap.add(data)
        }
        // 今开
        if (h.openPrice == null) {
            val data = PanKouData("今开", "- -")
            mInfoMap.add(data)
        } else {
            val o = hkIndex.open
            // A non-positive open shows "- -" even when the snapshot has an open price.
            val opstr = if (o <= 0) "- -" else formatFixed(o, 2)
            val hktrend = QuoteFormat.getHkIndexTrend(hkIndex)
            val data = PanKouData("今开", opstr, hktrend)
            mInfoMap.add(data)
        }
        //空格
        mInfoMap.add(PanKouData("", ""))
        //最低
        if (h.lowestPrice == null) {
            val data = PanKouData("最低", "- -")
            mInfoMap.add(data)
        } else {
            val lows = DecimalUtils.format(low.toDouble(), 2)
            val lowstr = PlaceHolderUtils.convert(lows)
            val lowtrend = QuoteFormat.getLowTrend(stock)
            val data = PanKouData("最低", lowstr, lowtrend)
            mInfoMap.add(data)
        }
        if (h.preClosePrice == null) {
            val data = PanKouData("昨收", "- -")
            mInfoMap.add(data)
        } else {
            val pc = hkIndex.preClose
            var prestr = if (pc <= 0) "- -" else formatFixed(pc, 2)
            val data = PanKouData("昨收", prestr)
            mInfoMap.add(data)
        }
        if (h.amount == null) {
            val data = PanKouData("成交额", "- -")
            mInfoMap.add(data)
        } else {
            val amount = hkIndex.cje
            val amtstr: String
            // Turnover is hidden when negative, or when the index name equals "恒生指数".
            if (amount < 0 || TextUtils.equals(hkIndex.name, "恒生指数")) {
                amtstr = "- -"
            } else {
                amtstr = PlaceHolderUtils.convert(PriceFormatter.formatLargeNumber(amount))
            }
            val data = PanKouData("成交额", amtstr)
            mInfoMap.add(data)
        }
        // The average-price row always shows the placeholder.
        mInfoMap.add(PanKouData("均价", "- -"))
        // Amplitude needs high, low and previous close, plus a positive previous close to divide
        // by. For example, high 105, low 95 and close 100 give 10.0 before formatting to precision
        // 2 with a "%" suffix.
        if (h.highestPrice == null || h.lowestPrice == null || h.preClosePrice == null || hkIndex.preClose <= 0) {
            mInfoMap.add(PanKouData("振幅", "- -"))
        } else {
            val spreadNum = (hkIndex.high - hkIndex.low) / hkIndex.preClose * 100
            val spread = formatFixed(spreadNum, 2) + "%"
            mInfoMap.add(PanKouData("振幅", spread))
        }

        // "+" is prefixed only for positive values. The "%" suffix is dropped when the value is
        // exactly 0.0.
        val f5d = (if (fivePrice > 0.0) "+" else "") + PlaceHolderUtils.convert(PriceUtils.formatNumber(fivePrice, false, 2)) +
                if (fivePrice == 0.0) "" else "%"
        // The colour sign is taken from the value after it has been formatted and parsed back to a
        // double.
        val f5c = QuoteFormat.getSignum(PriceUtils.formatNumber(fivePrice, true, 2).toDouble())
        mInfoMap.add(PanKouData("5 日", f5d, f5c))
        val f20d = (if (twentyPrice > 0.0) "+" else "") + PlaceHolderUtils.convert(PriceUtils.formatNumber(twentyPrice, false, 2)) +
                if (twentyPrice == 0.0) "" else "%"
        val f20c = QuoteFormat.getSignum(PriceUtils.formatNumber(twentyPrice, true, 2).toDouble())
        mInfoMap.add(PanKouData("20日", f20d, f20c))
        val f60d = (if (sixtyPrice > 0.0) "+" else "") + PlaceHolderUtils.convert(PriceUtils.formatNumber(sixtyPrice, false, 2)) +
                if (sixtyPrice == 0.0) "" else "%"
        val f60c = QuoteFormat.getSignum(PriceUtils.formatNumber(sixtyPrice, true, 2).toDouble())
        mInfoMap.add(PanKouData("60日", f60d, f60c))

        val riseCountStr = if (NumberFormatter.formatWithPrecision(this.rizeCount, 0) == "0") {
            "- -"
        } else {
            PlaceHolderUtils.convert(NumberFormatter.formatWithPrecision(this.rizeCount, 0))
        }
        mInfoMap.add(PanKouData("上涨", riseCountStr))
        val flatCountStr = if (NumberFormatter.formatWithPrecision(this.flatCount, 0) == "0") {
            "- -"
        } else {
            PlaceHolderUtils.convert(NumberFormatter.formatWithPrecision(this.flatCount, 0))
        }
        mInfoMap.add(PanKouData("平盘", flatCountStr))
        val fallCount = if (NumberFormatter.formatWithPrecision(this.fallCount, 0) == "0") {
            "- -"
        } else {
            PlaceHolderUtils.convert(NumberFormatter.formatWithPrecision(this.fallCount, 0))
        }
        mInfoMap.add(PanKouData("下跌", fallCount))

        updateList(mInfoMap)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This requires `newInstance` to have received a non-null stock. Otherwise the `!!`
        // throws. The argument is replaced by `QuoteManager`'s cached instance.
        this.stock = QuoteManager.getInstance().getCachedStock(requireArguments().getParcelable<Stock>(stockKey)!!)
    }

    override fun onDestroyView() {
        // A pending count request is cancelled with the view and requested again on the next update.
        if (this.countSubscription?.isUnsubscribed == false) {
            this.countSubscription!!.unsubscribe()
            this.needsCountLoad = true
        }
        super.onDestroyView()
    }

    /**
     * The subscription is released even if `onDestroyView` did not run or the request already
     * finished.
     */
    override fun onDestroy() {
        if (this.countSubscription != null) {
            this.countSubscription!!.unsubscribe()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here, and registering in `onResume`, means events reach this fragment only
        // while it is resumed.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()

        // Drawing first shows the current stock before any event arrives. Registering afterwards
        // then replays the sticky detail event immediately.
        if (this.stock != null) {
            bindStockData(this.stock)
        }
        EventBus.getDefault().register(this)
    }


    /**
     * Because the event is sticky, the last posted detail is delivered again on every registration
     * in `onResume`.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStockDetail(event: StockDetailEvent) {
        val detail = event.stockDetail
        // Matches on market code case-insensitively. Details for other stocks are ignored.
        if (TextUtils.equals(event.stock.marketCode.toLowerCase(Locale.getDefault()), this.stock.marketCode.toLowerCase(Locale.getDefault()))) {
            this.stock.stockDetail = detail
            this.fiveDayClose = detail.FivedayClose
            this.twentyDayClose = detail.TwentyDayClose
            this.sixtyDayClose = detail.SixtyDayClose

            bindStockData(this.stock)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        val stock = event.stock
        // Updates with `updateType` 7 are ignored. Matching here is by name, not by market code,
        // and an accepted event replaces the held stock object.
        if (event.updateType != 7 && stock != null && TextUtils.equals(stock.name, this.stock?.name)) {
            this.stock = stock
            this.bindStockData(this.stock)
            if (this.needsCountLoad) {
                this.loadRfCounts(stock)
                this.needsCountLoad = false
            }

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.initDelegates()
        // The badge list holds a single badge built from the current stock.
        this.iconDelegate!!.setIcons(Lists.newArrayList(ExchangeBadge.fromTarget(this.stock)))
    }

    companion object {
        /**
         * The same key is used by `newInstance` to store the stock and by `onCreate` to read it
         * back.
         */
        private val stockKey = "key_stock"

        /**
         * The stock is stored as a parcelable argument. `onCreate` later requires it to be
         * non-null.
         */
        fun newInstance(stock: Stock?): HKUSPanKouFragment {
            val fragment = HKUSPanKouFragment()
            val args = Bundle()
            args.putParcelable(getKey(), stock)
            fragment.arguments = args
            return fragment
        }

        fun getKey(): String {
            return stockKey
        }
    }
}

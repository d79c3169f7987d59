/*
 * Shows a quote panel for one stock: a header with last price, change and change percent, then a
 * grid of labelled PanKouData rows passed to updateHeader and updateList. The stock arrives
 * through the fragment arguments in onCreate and is swapped for QuoteManager's cached copy when
 * one exists. refreshQuote rebuilds the header and every row from that object. It runs on each
 * onResume and on each matching StockUpdateEvent received on the main thread, and events are only
 * received between onResume and onPause. A missing value shows as "- -" instead of a number.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.util.TextFormatter
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.NumberFormatter
import com.lorneza.data.Stock
import com.google.common.collect.Lists
import com.mt.trader.app.R
import com.mt.trader.app.common.format.formatDecimal
import com.mt.trader.app.util.createSnapshot
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.velretro.quoteutils.QuoteFormatter
import com.velretro.quoteutils.QuoteDisplayHelper
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.AutoFontTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reads and replaces the stock property, which is not declared here, and draws only through
 * updateHeader, updateList, getThemeColor and iconDelegate.
 */
@NBSInstrumented
class HKPankouFragment : BaseHKUSPankouFragment() {

    companion object {
        /**
         * Same key for writing the argument in getInstance and reading it in onCreate; changing it
         * on one side alone makes onCreate throw.
         */
        private const val STOCK_ARG = "stock"

        fun getArgumentKey():String{
            return STOCK_ARG
        }

        /**
         * Use this instead of the bare constructor, because onCreate requires a non-null
         * Parcelable Stock under STOCK_ARG.
         */
        fun getInstance(stock: Stock): HKPankouFragment {
            val fragment = HKPankouFragment()
            val bundle = Bundle()
            bundle.putParcelable(getArgumentKey(), stock)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Builds a fresh row list on each call and never edits rows in place, so the order of the add
     * calls below is the on-screen order.
     */
    override fun refreshQuote() {
        // With no stock, the header and list keep whatever they last showed.
        val stock = stock ?: return
        var color = 0
        if (stock.dynaQuotation != null && stock.statistics != null) {
            val preClose = stock.statistics.preClosePrice
            val current = stock.dynaQuotation.lastPrice
            // The price change times 100 picks the color resource, e.g. last 10.2 against
            // pre-close 10.0 passes about 20f. Without quotation or statistics, 0f is passed, the
            // same as an unchanged price.
            color = getThemeColor(QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), (current - preClose).toFloat() * 100f))
        } else {
            color = getThemeColor(QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), 0f))
        }
        val quoteSnapShot = createSnapshot(stock)
        // A missing last price blanks all three header fields and uses the neutral common_text_6
        // color, not the change color computed above.
        if (quoteSnapShot.lastPrice == null) {
            updateHeader("- -", "- -", "- -", getThemeColor(R.color.common_text_6))
        } else {
            val last = TextFormatter.replaceDoubleDash(FdStockUtils.formatPrice(stock))
            val up = TextFormatter.replaceDoubleDash(FdStockUtils.formatUpDrop(stock))
            val percent = TextFormatter.replaceDoubleDash(FdStockUtils.formatUpDropPercent(stock, false, 0))
            updateHeader(last, up, percent, color)
        }

        // 5日、20日、60日涨跌幅及52周高低
        var fiveDayPercent = 0.0
        var twentyDayPercent = 0.0
        var sixtyDayPercent = 0.0

        var weekHigh = 0.0
        var weekLow = 0.0
        val dynaQuotation = stock.dynaQuotation
        // nowPrice stays 0.0 without a quotation, and every period percent then stays 0.0 as well.
        var nowPrice = 0.0
        if (dynaQuotation != null) {
            nowPrice = dynaQuotation.lastPrice
            val stockDetail = stock.stockDetail
            // A zero close is treated as missing to avoid dividing by zero. Example: now 110 and
            // FivedayClose 100 give (110 - 100) / 100 * 100 = 10.0.
            if (stockDetail != null && stockDetail.FivedayClose != 0.0) {
                val fiveDayPrice = stockDetail.FivedayClose
                fiveDayPercent = (((nowPrice - fiveDayPrice) / fiveDayPrice) * 100)
            }
            val twenDetail = this.stock?.stockDetail
            if (twenDetail != null && twenDetail.TwentyDayClose != 0.0) {
                val twentyDayPrice = twenDetail.TwentyDayClose
                twentyDayPercent = (((nowPrice - twentyDayPrice) / twentyDayPrice) * 100)
            }
            val sixDetail = this.stock?.stockDetail
            if (sixDetail != null && sixDetail.SixtyDayClose != 0.0) {
                val sixtyDayPrice = sixDetail.SixtyDayClose
                // Same formula with the factor moved: now 90 and SixtyDayClose 120 give 100 * (-30
                // / 120) = -25.0.
                sixtyDayPercent = 100 * ((nowPrice - sixtyDayPrice) / sixtyDayPrice)
            }
            // Without a quotation both 52-week values stay 0.0 and are still formatted as prices
            // below.
            weekHigh = stock.dynaQuotation.wk52High
            weekLow = stock.dynaQuotation.wk52Low
        }

        // Rows are filled in a fixed sequence. The two empty rows hold positions 0 and 3, so
        // removing or moving either one shifts every later row.
        val quoteDataList = ArrayList<PanKouData>()
        // 占位
        quoteDataList.add(PanKouData("", ""))
        if (quoteSnapShot.highestPrice == null) {
            quoteDataList.add(PanKouData("最高", "- -"))
        } else {
            val high = TextFormatter.replaceDoubleDash(FdStockUtils.formatHighPrice(stock))
            val highTrend = QuoteFormat.getHighTrend(stock)
            quoteDataList.add(PanKouData("最高", high, highTrend))
        }
        if (quoteSnapShot.openPrice == null) {
            quoteDataList.add(PanKouData("今开", "- -"))
        } else {
            val open = TextFormatter.replaceDoubleDash(FdStockUtils.formatOpenPrice(stock))
            val openTrend = QuoteFormat.getOpenTrend(stock)
            quoteDataList.add(PanKouData("今开", open, openTrend))
        }
        // 占位
        quoteDataList.add(PanKouData("", ""))
        if (quoteSnapShot.lowestPrice == null) {
            quoteDataList.add(PanKouData("最低", "- -"))
        } else {
            val low = TextFormatter.replaceDoubleDash(FdStockUtils.formatLowPrice(stock))
            val lowTrend = QuoteFormat.getLowTrend(stock)
            quoteDataList.add(PanKouData("最低", low, lowTrend))
        }

        if (quoteSnapShot.preClosePrice == null) {
            quoteDataList.add(PanKouData("昨收", "- -"))
        } else {
            val preClose = TextFormatter.replaceDoubleDash(FdStockUtils.formatPreClosePrice(stock))
            quoteDataList.add(PanKouData("昨收", preClose))
        }
        if (quoteSnapShot.amount == null) {
            quoteDataList.add(PanKouData("成交额", "- -"))
        } else {
            val amount = TextFormatter.replaceDoubleDash(FdStockUtils.formatAmount(stock))
            quoteDataList.add(PanKouData("成交额", amount))
        }
        // && binds tighter than ||, so the dash appears when neither the snapshot nor stockDetail
        // has sharesOut, or when volume is missing.
        if (quoteSnapShot.sharesOut == null && stock.stockDetail?.sharesOut == null || quoteSnapShot.volume == null) {
            quoteDataList.add(PanKouData("换手率", "- -"))
        } else {
            val exchangeRate = TextFormatter.replaceDoubleDash(FdStockUtils.formatTurnoverRate(stock))
            quoteDataList.add(PanKouData("换手率", exchangeRate))
        }
        // The exact text "0.00" from formatPe counts as no earnings ratio and shows as a dash.
        val pe = if (FdStockUtils.formatPe(stock) == "0.00") "- -" else TextFormatter.replaceDoubleDash(FdStockUtils.formatPe(stock))
        quoteDataList.add(PanKouData("市盈率", pe))

        if (quoteSnapShot.volume == null) {
            quoteDataList.add(PanKouData("成交量", "- -"))
        } else {
            val volume = TextFormatter.replaceDoubleDash(QuoteFormat.getVolumeText(stock))
            quoteDataList.add(PanKouData("成交量", volume))
        }
        if (quoteSnapShot.highestPrice == null || quoteSnapShot.lowestPrice == null || quoteSnapShot.preClosePrice == null) {
            quoteDataList.add(PanKouData("振幅", "- -"))
        } else {
            val amplitude = TextFormatter.replaceDoubleDash(FdStockUtils.formatAmplitude(stock))
            quoteDataList.add(PanKouData("振幅", amplitude))
        }
        val peTTM = if (FdStockUtils.formatPeTtm(stock) == "0.00") "- -" else TextFormatter.replaceDoubleDash(FdStockUtils.formatPeTtm(stock))
        quoteDataList.add(PanKouData("市盈率TTM", peTTM))

        val mv = TextFormatter.replaceDoubleDash(FdStockUtils.formatMarketValue(stock))
        quoteDataList.add(PanKouData("总市值", mv))

        val sharesOut = TextFormatter.replaceDoubleDash(QuoteFormat.getSharesOut(stock))
        quoteDataList.add(PanKouData("总股本", sharesOut))

        val tradeMv = TextFormatter.replaceDoubleDash(FdStockUtils.formatTtmdivshr(stock))
        quoteDataList.add(PanKouData("股息", tradeMv))

        // A zero or absent circulating value shows a dash. Otherwise it is formatted with Chinese
        // units and 2 decimals.
        val volShareOut = TextFormatter.replaceDoubleDash(if (stock.dynaQuotation == null || stock.dynaQuotation.cirValue == 0.0) "- -" else NumberFormatter.formatWithChineseUnits(stock.dynaQuotation.cirValue, 2))
        quoteDataList.add(PanKouData("流通市值", volShareOut))

        // Only a positive float share count is shown, with the 股 suffix appended.
        val sharesFloat = TextFormatter.replaceDoubleDash(if (stock.getSharesOutTotalFloat() > 0) QuoteFormat.formatVolume(stock.getSharesOutTotalFloat()) + "股" else "- -")
        quoteDataList.add(PanKouData("流通股本", sharesFloat))

        if (quoteSnapShot.lastPrice == null) {
            quoteDataList.add(PanKouData("股息率", "- -"))
        } else {
            val tradeYeild = TextFormatter.replaceDoubleDash(FdStockUtils.formatDividendYield(stock))
            quoteDataList.add(PanKouData("股息率", tradeYeild))
        }

        // The sign is added only for gains and "%" only for non-zero values. Example: 10.0 gives
        // "+", the formatted number, then "%", and 0.0 gives just the formatted zero.
        val five = "${if (fiveDayPercent > 0) "+" else ""}${TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(fiveDayPercent, false, 2))}${if (fiveDayPercent == 0.0) "" else "%"}"
        quoteDataList.add(PanKouData("5 日", five, QuoteFormat.getSignum(PriceUtils.formatNumber(fiveDayPercent, true, 2).toDouble())))

        val twenty = "${if (twentyDayPercent > 0) "+" else ""}${TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(twentyDayPercent, false, 2))}${if (twentyDayPercent == 0.0) "" else "%"}"
        quoteDataList.add(PanKouData("20日", twenty, QuoteFormat.getSignum(PriceUtils.formatNumber(twentyDayPercent, true, 2).toDouble())))

        val sixty = "${if (sixtyDayPercent > 0) "+" else ""}${TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(sixtyDayPercent, false, 2))}${if (sixtyDayPercent == 0.0) "" else "%"}"
        quoteDataList.add(PanKouData("60日", sixty, QuoteFormat.getSignum(PriceUtils.formatNumber(sixtyDayPercent, true, 2).toDouble())))

        quoteDataList.add(PanKouData("52周高", TextFormatter.replaceDoubleDash(QuoteFormatter.formatStockPrice(stock, weekHigh))))
        quoteDataList.add(PanKouData("52周低", TextFormatter.replaceDoubleDash(QuoteFormatter.formatStockPrice(stock, weekLow))))

        // A zero 52-week mean is treated as missing, like the period closes above.
        val fftAvg = if (this.stock?.stockDetail != null && this.stock!!.stockDetail.Fifthtwoweekmean != 0.0) QuoteFormatter.formatStockPrice(stock, this.stock!!.stockDetail.Fifthtwoweekmean) else "- -"
        quoteDataList.add(PanKouData("52周均价", fftAvg))

        // 市净率 = 现价/每股净资产
        var mjl = try {
            val netPts = stock.stockDetail.NetAssetPS.toDouble()
            // Price-to-book is nowPrice / NetAssetPS with 2 decimals, e.g. 12.0 / 4.0 gives 3,
            // formatted by formatDecimal.
            if (netPts == 0.0 || quoteSnapShot.lastPrice == null) "- -" else formatDecimal(nowPrice / netPts, 2)
        } catch (e: Exception) {
            "- -"
        }
        mjl = TextFormatter.replaceDoubleDash(mjl)
        quoteDataList.add(PanKouData("市净率", mjl))

        if (quoteSnapShot.lastPrice == null) {
            quoteDataList.add(PanKouData("每手金额", "- -"))
        } else {
            // Lot value truncates toward zero: lastPrice 3.456 with tradingUnit 100 is 345.6,
            // shown as "345".
            quoteDataList.add(PanKouData("每手金额", TextFormatter.replaceDoubleDash((stock.lastPrice * stock.tradingUnit).toInt().toString())))
        }

        // The trading unit is shown as a share count with the 股 suffix, e.g. 500 gives "500股".
        val perShare = "${this.stock!!.tradingUnit}股"
        quoteDataList.add(PanKouData("每  手", perShare))

        updateList(quoteDataList)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(HKPankouFragment::class.java.name)
        super.onCreate(savedInstanceState)
        // A missing argument throws here, which is why getInstance must be used to create the
        // fragment.
        stock = requireArguments().getParcelable<Parcelable>(STOCK_ARG)!! as Stock
        if (stock != null) {
            // The market code is upper-cased before the cache lookup below, which receives this
            // stock object.
            stock!!.market = stock?.market!!.toUpperCase()
        }
        // 转化为完整的Stock对象
        val cachedStock = QuoteManager.getInstance().getCachedStock(stock)
        // Only a cache hit replaces the argument, so without one the parceled stock is used as it
        // came.
        if (cachedStock != null) {
            stock = cachedStock
        }
        NBSFragmentSession.fragmentOnCreateEnd(HKPankouFragment::class.java.name)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(HKPankouFragment::class.java.name, "com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment", parent)
        val view = inflater.inflate(R.layout.fragment_pankou_common, parent, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(HKPankouFragment::class.java.name, "com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment")
        return view
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(HKPankouFragment::class.java.name, isVisible)
        super.onPause()
        // Unregistering here pairs with the register in onResume, so registration stays balanced
        // and EventBus never sees the same subscriber registered twice.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(HKPankouFragment::class.java.name, "com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment")
        super.onResume()
        // The refresh runs before registering, so changes missed while paused are drawn first,
        // then live updates follow.
        refreshQuote()
        EventBus.getDefault().register(this)
        NBSFragmentSession.fragmentSessionResumeEnd(HKPankouFragment::class.java.name, "com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        // Updates with updateType 7 are ignored, as are all events before a stock is set.
        if (event.updateType == 7 || stock == null) {
            return
        }
        // Events are matched by marketCode alone, and the whole stock object is replaced with the
        // event's copy before redrawing.
        if (event.stock != null && TextUtils.equals(event.stock!!.marketCode, stock?.marketCode)) {
            stock = event.stock
            refreshQuote()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // iconDelegate must already be set at this point, because the !! below throws otherwise.
        // It receives a one-item list built from stock.
        super.onViewCreated(view, savedInstanceState)
        // 设置图标
        iconDelegate!!.setIcons(Lists.newArrayList(ExchangeBadge.fromTarget(stock)))

        // Both change fields get the same typeface and may shrink to size 8 instead of overflowing
        // when values are long.
        val typeface = AutoFontTextView.DefaultTypeFace.BarlowMedium
        requireView().findViewById<AutoFontTextView>(R.id.tv_change).setTypeface(typeface)
        requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).setTypeface(typeface)

        //最小字体缩放
        requireView().findViewById<AutoFontTextView>(R.id.tv_change).setMinTextSize(8)
        requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).setMinTextSize(8)
    }

    /**
     * This and the other lifecycle overrides without quote logic only wrap the super call in
     * session tracing hooks.
     */
    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(HKPankouFragment::class.java.name, "com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(HKPankouFragment::class.java.name, "com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment")
    }

    /**
     * Reports the visibility flag to the tracing session before passing it to the base fragment.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, com.mt.trader.app.module.quote.detail.pankou.HKPankouFragment::class.java.name);
        super.setUserVisibleHint(isVisibleToUser)
    }

}

/*
 * Shows a stock's quote panel: a header with last price, change and change percent, a list of
 * label and value rows passed to contentDelegate, and a second row list built from an HTTP query.
 * onCreate takes the Stock from the arguments and swaps in QuoteManager's cached copy when there
 * is one. onViewCreated starts the query, and onResume renders once and then subscribes to
 * EventBus. After that, each matching stock update, stock detail or theme change calls
 * refreshQuote again. The day-close fields are written by onStockDetail and read by refreshQuote,
 * and the request subscription lives until onDestroyView.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.nortevio.support.core.utils.DecimalUtils
import com.lorneza.data.Stock
import com.google.common.collect.Lists
import com.mt.trader.app.R
import com.mt.trader.app.util.NumberFormatter
import com.mt.trader.app.util.createSnapshot
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.quote.detail.event.StockDetailEvent
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.ZTGeneData
import com.sina.ggt.skin.SkinTheme
import com.sina.ggt.widget.AutoFontTextView
import app.util.PlaceHolderUtils
import java.text.DecimalFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription

class APankouFragment : BaseHKUSPankouFragment() {

    /**
     * Holds the pending queryZTGene request so that a repeat call or onDestroyView can unsubscribe
     * it.
     */
    private var ztGeneSubscription: Subscription? = null

    /**
     * Cancels any earlier request, then queries with the lowercased market and the code. Results
     * are observed on the main thread because the handler touches views: on success it shows
     * ll_ztjy and fills it through showZtGene, otherwise it hides that block.
     */
    private fun queryZtGene() {
        ztGeneSubscription?.unsubscribe()
        ztGeneSubscription = HttpApiFactory.getQuoteListApi().queryZTGene(stock?.market?.toLowerCase(), stock?.code)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :
                SessionEventHandler<Result<ZTGeneData>>() {
                override fun onNext(resultData: Result<ZTGeneData>) {
                    if (resultData.isSuccess) {
                        requireView().findViewById<LinearLayout>(R.id.ll_ztjy).visibility =
                            View.VISIBLE
                        showZtGene(resultData.data)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.ll_ztjy).visibility = View.GONE
                    }
                }
            })
    }
    /**
     * Every local starts at zero and is overwritten only when statistics or dynaQuotation is
     * present. Whether a row shows "- -" is decided by the fields of createSnapshot(stock), not by
     * these locals, so a zero local can still be formatted as a real value.
     */
    override fun refreshQuote() {
        var open = 0.0
        var preClose = 0.00f
        var upperLimit = 0.0
        var lowerLimit = 0.0
        var lastPrice = 0.00f
        var volume = 0.0
        var amount = 0.0
        var highest = 0.00f
        var lowest = 0.00f
        var pes = 0.0
        var totValue = 0.0
        var peRatio = 0.0
        var cirValue = 0.0
        var cirStock = 0.0
        var np = 0.0
        var wp = 0.0
        var ratio = 0.0
        var committee = 0.0
        var turnoverRate = 0.0
        var avg = 0.0
        var rate5 = 0.0
        var rate20 = 0.0
        var rate60 = 0.0

        // With a null stock, every local keeps its zero default.
        stock?.let {
            val dynaQuotation = it.dynaQuotation
            val stockStatistics = it.statistics
            if (stockStatistics !=null ) {
                open = stockStatistics.openPrice
                preClose = stockStatistics.preClosePrice.toFloat()
                upperLimit = stockStatistics.upperLimitPrice
                lowerLimit = stockStatistics.lowerLimitPrice
            }
            if (dynaQuotation != null) {
                lastPrice = dynaQuotation.lastPrice.toFloat()
                volume = dynaQuotation.volume
                amount = dynaQuotation.amount
                highest = dynaQuotation.highestPrice.toFloat()
                lowest = dynaQuotation.lowestPrice.toFloat()
                pes = dynaQuotation.pes
                peRatio = dynaQuotation.peRatio
                totValue = dynaQuotation.totValue
                cirValue = dynaQuotation.cirValue
                // Scaled by 10000 before display, so 1.5 becomes 15000 and is later shown with the
                // 股 suffix.
                cirStock = dynaQuotation.cirStock * 10000
                np = dynaQuotation.np
                wp = dynaQuotation.wp
                avg = dynaQuotation.avg
                // Scaled by 100 so that a committee of 0.25 is shown as 25.00 followed by %.
                committee = dynaQuotation.committee * 100
                ratio = dynaQuotation.ratio
                turnoverRate = dynaQuotation.turnoverRate
                // Fallback when the feed sends no turnover rate: volume × 10000 /
                // sharesOutTotalFloat. For example, volume 3,000 and float 600,000,000 give 0.05,
                // which the row later shows as 5.00%. A zero float skips the division.
                if (turnoverRate == 0.0 && dynaQuotation.sharesOutTotalFloat != 0.0) {
                    turnoverRate = volume * 10000.0 / dynaQuotation.sharesOutTotalFloat
                }
                // Percent change against the close from five days back. Last 11 against a close of
                // 10 gives 10.0. A zero close yields 0.0 instead of a division by zero. The three
                // close fields are set only by onStockDetail, so before that event all three rates
                // stay 0.0.
                rate5 = if (this.fiveDayClose == 0.0) {
                    0.0
                } else {
                    (lastPrice - this.fiveDayClose) / this.fiveDayClose * 100
                }
                rate20 = if (this.twentyDayClose == 0.0) {
                    0.0
                } else {
                    (lastPrice - this.twentyDayClose) / this.twentyDayClose * 100
                }
                rate60 = if (this.sixtyDayClose == 0.0) {
                    0.0
                } else {
                    (lastPrice - this.sixtyDayClose) / this.sixtyDayClose * 100
                }
            }
        }

        // The snapshot's nullable fields pick, for each header and row, between a placeholder and
        // the formatted value.
        val snapshot = createSnapshot(stock)
        // Without a last price, all three header texts show "- -" in the common_text_6 colour.
        if (snapshot.lastPrice == null) {
            requireView().findViewById<AutoFontTextView>(R.id.tv_current_price).text = "- -"
            requireView().findViewById<AutoFontTextView>(R.id.tv_change).text = "- -"
            requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).text = "- -"

            requireView().findViewById<AutoFontTextView>(R.id.tv_current_price).setTextColor(getThemeColor(R.color.common_text_6))
            requireView().findViewById<AutoFontTextView>(R.id.tv_change).setTextColor(getThemeColor(R.color.common_text_6))
            requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).setTextColor(getThemeColor(R.color.common_text_6))

        } else {
            // The up, down or flat colour comes from comparing lastPrice with preClose. It is used
            // below unless status is 1.
            var color = getThemeColor( QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), com.lorneza.numberformat.FdStockUtils.getUpDrop(lastPrice, preClose)))
            requireView().findViewById<AutoFontTextView>(R.id.tv_current_price).text = PlaceHolderUtils.convert(PriceUtils.formatNumber(lastPrice, false, 2))
            requireView().findViewById<AutoFontTextView>(R.id.tv_change).text = PlaceHolderUtils.convert(PriceUtils.formatChange(lastPrice, preClose, 2))
            requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).text = PlaceHolderUtils.convert(com.lorneza.numberformat.FdStockUtils.getUpDropPercent(lastPrice, preClose, 2))
            //status 为 1 时价格显示为灰色
            if (stock?.status == 1) {
                requireView().findViewById<AutoFontTextView>(R.id.tv_current_price).setTextColor(getThemeColor(R.color.common_text_6))
                requireView().findViewById<AutoFontTextView>(R.id.tv_change).setTextColor(getThemeColor(R.color.common_text_6))
                requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).setTextColor(getThemeColor(R.color.common_text_6))
            } else {
                requireView().findViewById<AutoFontTextView>(R.id.tv_current_price).setTextColor(color)
                requireView().findViewById<AutoFontTextView>(R.id.tv_change).setTextColor(color)
                requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).setTextColor(color)
            }
        }


        // Rows are appended in a fixed order, with blank label and value entries at indexes 0 and
        // 3. Moving or removing an add call shifts every later row.
        val values = arrayListOf<PanKouData>()
        values.add(PanKouData("", ""))
        if (snapshot.highestPrice == null) {
            values.add(PanKouData("最高", "- -"))
        } else {
            values.add(PanKouData("最高", PlaceHolderUtils.convert(DecimalUtils.format(highest.toDouble(), 2)), QuoteFormat.getHighTrend(stock)))
        }

        if (snapshot.openPrice == null) {
            values.add(PanKouData("今开", "- -"))
        } else {
            values.add(PanKouData("今开", PlaceHolderUtils.convert(PriceUtils.formatNumber(open, false, 2)), QuoteFormat.getOpenTrend(stock)))
        }

        values.add(PanKouData("", ""))

        if (snapshot.lowestPrice == null) {
            values.add(PanKouData("最低", "- -"))
        } else {
            values.add(PanKouData("最低", PlaceHolderUtils.convert(DecimalUtils.format(lowest.toDouble(), 2)), QuoteFormat.getLowTrend(stock)))
        }

        if (snapshot.preClosePrice == null) {
            values.add(PanKouData("昨收", "- -"))
        } else {
            values.add(PanKouData("昨收", PlaceHolderUtils.convert(PriceUtils.formatNumber(preClose.toDouble(), false, 2))))
        }

        if (snapshot.amount == null) {
            values.add(PanKouData("成交额", "- -"))
        } else {
            values.add(PanKouData("成交额", PlaceHolderUtils.convert(com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(amount, 2))))
        }

        // Requires both float shares and volume in the snapshot, the two inputs of the fallback
        // formula above.
        if (snapshot.sharesOutTotalFloat == null || snapshot.volume == null) {
            values.add(PanKouData("换手率", "- -"))
        } else {
            // The rate is multiplied by 100 before formatting, so 0.05 becomes "5.00%".
            values.add(PanKouData("换手率", PlaceHolderUtils.convert(PriceUtils.formatNumber(turnoverRate * 100, false, 2) + "%")))
        }

        if (snapshot.pes == null) {
            values.add(PanKouData("市盈率", "- -"))
        } else {
            // A negative value is shown as the text 亏损 instead of a number. The TTM row below uses
            // the same rule.
            val value = if (pes < 0) "亏损" else PlaceHolderUtils.convert(PriceUtils.formatNumber(pes, false, 2))
            values.add(PanKouData("市盈率", value))
        }

        if (snapshot.volume == null) {
            values.add(PanKouData("成交量", "- -"))
        } else {
            // Volume is divided by 100 before formatting, so 12,300 becomes 123 ahead of the 手
            // suffix. The np and wp rows divide the same way.
            values.add(PanKouData("成交量", PlaceHolderUtils.convert(NumberFormatter.formatDefault(volume / 100)) + "手"))
        }

        // Amplitude needs the high, the low and the previous close, so any one of them missing
        // gives the placeholder.
        if (snapshot.highestPrice == null || snapshot.lowestPrice == null || snapshot.preClosePrice == null) {
            values.add(PanKouData("振幅", "- -"))
        } else {
            values.add(PanKouData("振幅", PlaceHolderUtils.convert(PriceUtils.formatAmplitude(highest, lowest, preClose, 2))))
        }
        if (snapshot.peRatio == null) {
            values.add(PanKouData("市盈率TTM", "- -"))
        } else {
            val value = if (peRatio < 0) "亏损" else PlaceHolderUtils.convert(PriceUtils.formatNumber(peRatio, false, 2))
            values.add(PanKouData("市盈率TTM", value))
        }
        if (snapshot.ratio == null) {
            values.add(PanKouData("量比", "- -"))
        } else {
            values.add(PanKouData("量比", PlaceHolderUtils.convert(DecimalUtils.format(ratio, 2))))
        }
        if (snapshot.committee == null) {
            values.add(PanKouData("委比", "- -"))
        } else {
            // Compares the formatted text with "--" to choose the spaced placeholder. Otherwise it
            // appends %.
            val value = if (PriceUtils.formatNumber(committee, false, 2) == "--") "- -" else PlaceHolderUtils.convert(PriceUtils.formatNumber(committee, false, 2)) + "%"
            values.add(PanKouData("委比", value))
        }

        if (snapshot.nav == null) {
            values.add(PanKouData("市净率", "- -"))
        } else {
            values.add(PanKouData("市净率", PlaceHolderUtils.convert(QuoteFormat.getNavText(stock))))
        }
        if (snapshot.np == null ) {
            values.add(PanKouData("内盘", "- -"))
        } else {
            values.add(PanKouData("内盘", PlaceHolderUtils.convert(NumberFormatter.formatWithPrecision(np / 100,2)) + "手"))
        }
        if (snapshot.totValue == null) {
            values.add(PanKouData("总市值", "- -"))
        } else {
            values.add(PanKouData("总市值",PlaceHolderUtils.convert(NumberFormatter.formatWithPrecision(totValue,2))))
        }
        //总股本
        values.add(PanKouData("总股本", PlaceHolderUtils.convert(QuoteFormat.getSharesOut(stock))))

        if (snapshot.wp == null ) {
            values.add(PanKouData("外盘", "- -"))
        } else {
            values.add(PanKouData("外盘", PlaceHolderUtils.convert(NumberFormatter.formatWithPrecision(wp / 100,2)) + "手"))
        }
        if (snapshot.cirValue == null ) {
            values.add(PanKouData("流通市值", "- -"))
        } else {
            // A formatted value of "0" is replaced with the placeholder. The circulating-shares
            // row below does the same.
            val value = if (NumberFormatter.formatDefault(cirValue) == "0") "- -" else PlaceHolderUtils.convert(NumberFormatter.formatDefault(cirValue))
            values.add(PanKouData("流通市值", value))
        }
        if (snapshot.cirStock == null ) {
            values.add(PanKouData("流通股本", "- -"))
        } else {
            val value = if (NumberFormatter.formatDefault(cirStock) == "0") "- -" else PlaceHolderUtils.convert(NumberFormatter.formatDefault(cirStock)) + "股"
            values.add(PanKouData("流通股本", value))
        }

        // Both limit rows are always added. Without statistics they format the default 0.0.
        values.add(PanKouData("涨停", PlaceHolderUtils.convert(DecimalUtils.format(upperLimit, 2))))
        values.add(PanKouData("跌停", PlaceHolderUtils.convert(DecimalUtils.format(lowerLimit, 2))))

        if (snapshot.avg == null) {
            values.add(PanKouData("均价", "- -"))
        } else {
            values.add(PanKouData("均价", PlaceHolderUtils.convert(PriceUtils.formatNumber(avg, false, 2))))
        }
        // Only positive rates get a "+" prefix, and % is left off only when the rate is exactly
        // 0.0. The trend passed along is QuoteFormat.getSignum of the value formatted with the
        // true flag and parsed back to Double. For example, rate5 of 10.0 shows "+", the formatted
        // 10.00, and then %.
        values.add(PanKouData("5 日", (if (rate5 > 0) "+" else "") + PlaceHolderUtils.convert(PriceUtils.formatNumber(rate5, false, 2)) + if (rate5 == 0.0) "" else "%", QuoteFormat.getSignum(PriceUtils.formatNumber(rate5, true, 2).toDouble())))
        values.add(PanKouData("20日", (if (rate20 > 0) "+" else "") + PlaceHolderUtils.convert(PriceUtils.formatNumber(rate20, false, 2)) + if (rate20 == 0.0) "" else "%", QuoteFormat.getSignum(PriceUtils.formatNumber(rate20, true, 2).toDouble())))
        values.add(PanKouData("60日", (if (rate60 > 0) "+" else "") + PlaceHolderUtils.convert(PriceUtils.formatNumber(rate60, false, 2)) + if (rate60 == 0.0) "" else "%", QuoteFormat.getSignum(PriceUtils.formatNumber(rate60, true, 2).toDouble())))
        // Nothing is shown when contentDelegate is null.
        contentDelegate?.setValues(values)
    }
    /**
     * Builds five rows from the query result. Each rate is multiplied by 100 and formatted to two
     * decimals, so 0.4567 becomes "45.67%". topYearNum is cut to an Int, and topStopClDate is
     * shown as it arrives.
     */
    fun showZtGene(ztGeneData: ZTGeneData){
        val df = DecimalFormat("0.00")
        val ztjyData =  arrayListOf<PanKouData>()

        ztjyData.add(PanKouData("封板成功率", df.format(ztGeneData.topStopRate*100)+"%"))
        ztjyData.add(PanKouData("近一年涨停",ztGeneData.topYearNum.toInt().toString()))
        ztjyData.add(PanKouData("涨停次日开盘",df.format(ztGeneData.topStopOpRate*100)+"%"))
        ztjyData.add(PanKouData("最近涨停",ztGeneData.topStopClDate))
        ztjyData.add(PanKouData("涨停次日收盘",df.format(ztGeneData.topStopClRate*100)+"%"))
        contentDelegate?.setZtjyValues(ztjyData)
    }
    /**
     * The !! throws if the "stock" argument is missing, so instances come from newInstance. The
     * market is uppercased on the argument copy, which a cached Stock from QuoteManager then
     * replaces when one exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        stock = arguments.getParcelable("stock")!!
        this.stock?.market = this.stock?.market?.toUpperCase()
        QuoteManager.getInstance().getCachedStock(stock)?.let {
            stock = it
        }
    }

    /**
     * Unregisters here so that events reach refreshQuote only between onResume and onPause.
     */
    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Renders first and then registers. Because onStockDetail is sticky, EventBus delivers the
     * latest StockDetailEvent right on registration, so the day rates fill in on every resume.
     */
    override fun onResume() {
        super.onResume()
        refreshQuote()
        EventBus.getDefault().register(this)
    }

    /**
     * Matches the event's marketCode to this stock's, lowercasing both with the default locale. On
     * a match it stores the detail and the three day closes and then renders again. Events for
     * other stocks are ignored.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onStockDetail(event: StockDetailEvent) {
        val stockDetail = event.stockDetail
        if (TextUtils.equals(event.stock.marketCode.lowercase(Locale.getDefault()), stock!!.marketCode.lowercase(Locale.getDefault()))) {
            this.stock!!.stockDetail = stockDetail
            fiveDayClose = stockDetail.FivedayClose
            twentyDayClose = stockDetail.TwentyDayClose
            sixtyDayClose = stockDetail.SixtyDayClose
            refreshQuote()
        }
    }

    /**
     * Not sticky, so only updates posted while registered arrive. StockUtils.isSameStockUpdate
     * filters them to this stock.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        if (StockUtils.isSameStockUpdate(event, stock)) {
            refreshQuote()
        }
    }

    /**
     * Renders again because the text colours are read through getThemeColor at render time.
     */
    override fun onThemeUpdate(theme: SkinTheme?) {
        super.onThemeUpdate(theme)
        refreshQuote()
    }

    /**
     * The query starts here, not in onCreate, because its handler needs requireView().
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AutoFontTextView>(R.id.tv_change).setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)
        requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent).setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)

        iconDelegate?.setIcons(Lists.newArrayList(ExchangeBadge.fromTarget(stock)))
        queryZtGene()
    }

    /**
     * Default to 0.0, which refreshQuote treats as no data and shows as a 0.0 rate.
     */
    private var fiveDayClose = 0.0
    private var twentyDayClose = 0.0
    private var sixtyDayClose = 0.0
    override fun getLayoutId() = R.layout.fragment_pankou_common_lite

    /**
     * Unsubscribes before super so that a late response cannot reach requireView() after the view
     * is destroyed.
     */
    override fun onDestroyView() {
        ztGeneSubscription?.unsubscribe()
        ztGeneSubscription = null
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * Stores the stock under the "stock" key that onCreate reads with getParcelable.
         */
        fun newInstance(stock: Stock): APankouFragment {
            val fragment = APankouFragment()
            val args = Bundle()
            args.putParcelable("stock", stock)
            fragment.arguments = args
            return fragment
        }
    }
}

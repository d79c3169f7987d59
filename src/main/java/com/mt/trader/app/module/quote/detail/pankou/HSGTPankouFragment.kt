/*
 * Builds the quote summary panel for one stock and keeps it current. The stock comes from the
 * fragment arguments in onCreate and is swapped for QuoteManager's cached copy when one exists.
 * refreshQuote reads the statistics and dynaQuotation parts of that stock into local values,
 * formats the price header, and passes an ordered list of label/value rows to updateList. While
 * the fragment is resumed, an EventBus registration reruns refreshQuote whenever a matching
 * StockUpdateEvent arrives. Separately, onViewCreated fetches ZTGeneData once and shows it through
 * contentDelegate, and onDestroyView cancels that request.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import app.util.PlaceHolderUtils

import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.support.core.utils.DecimalUtils
import com.lorneza.data.Stock
import com.google.common.collect.Lists
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.NumberFormatter
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.ZTGeneData
import com.sina.ggt.widget.AutoFontTextView

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class HSGTPankouFragment : BaseHKUSPankouFragment() {
    /**
     * Holds the pending ZTGeneData request so onDestroyView can cancel it.
     */
    private var ztGeneSubscription: Subscription? = null

    override fun refreshQuote() {
        // With no stock there is nothing to draw, so the header and list stay as they were.
        stock ?: return
        val themeColor = getThemeColor(
            QuoteDisplayHelper.getStockColorRes(
                NBApplication.getInstance(), stock!!
            )
        )

        // Every value starts at zero, so a missing statistics or dynaQuotation block still
        // produces a full list of zero-based rows.
        var currentPrice = 0f
        var high = 0f
        var open = 0.0
        var low = 0f
        var closePrice = 0f
        var trunover = 0.0
        var amount = 0.0
        var pes = 0.0
        var peRatio = 0.0
        var totValue = 0.0
        var cirValue = 0.0
        var cirStock = 0.0
        var wp = 0.0
        var np = 0.0
        var turnoverRate = 0.0
        var avg = 0.0
        var ratio = 0.0
        var committee = 0.0
        var fivePM = 0.0
        var twentyPM = 0.0
        var sixtyPM = 0.0
        var upperLimitPrice = 0.0
        var lowerLimitPrice = 0.0

        stock!!.statistics?.run {
            open = openPrice
            closePrice = preClosePrice.toFloat()
            upperLimitPrice = this.upperLimitPrice
            lowerLimitPrice = this.lowerLimitPrice
        }
        stock!!.dynaQuotation?.run {
            currentPrice = lastPrice.toFloat()
            trunover = volume
            amount = this.amount
            pes = this.pes
            totValue = this.totValue
            cirValue = this.cirValue
            // The stored value is scaled by 10000 before it is shown as circulating shares, so 1.5
            // becomes 15000.
            cirStock = this.cirStock * 10000
            wp = this.wp
            np = this.np
            turnoverRate = this.turnoverRate
            high = highestPrice.toFloat()
            low = lowestPrice.toFloat()
            avg = this.avg
            peRatio = this.peRatio
            ratio = this.ratio
            // Scaled by 100 so the row can add a percent sign; for example, 0.25 becomes 25, shown
            // as 25.00 followed by %.
            committee = this.committee * 100
        }

        if (stock?.dynaQuotation != null) {
            // Fallback when no turnover rate was supplied: volume * 10000 / float shares. Volume
            // 500 over 1,000,000 float shares gives 0.005 * 10000 = 5.0, and the row scales this
            // by 100 again. A zero float share count skips the division.
            if (turnoverRate == 0.0 && stock!!.dynaQuotation!!.sharesOutTotalFloat != 0.0) {
                turnoverRate = trunover * 10000 / stock!!.dynaQuotation!!.sharesOutTotalFloat
            }
            // 5日偏移
            fivePM = if (stock?.stockDetail == null || stock?.stockDetail?.run { FivedayClose == 0.0 } == true) {
                0.0
            } else {
                (currentPrice - stock!!.stockDetail.FivedayClose) / stock!!.stockDetail.FivedayClose * 100
            }
            // 20日偏移
            twentyPM = if (stock?.stockDetail == null || stock?.stockDetail?.run { TwentyDayClose == 0.0 } == true) {
                0.0
            } else {
                (currentPrice - stock!!.stockDetail.TwentyDayClose) / stock!!.stockDetail.TwentyDayClose * 100
            }
            // 60日偏移
            sixtyPM = if (stock?.stockDetail == null || stock?.stockDetail?.run { SixtyDayClose == 0.0 } == true) {
                0.0
            } else {
                (currentPrice - stock!!.stockDetail.SixtyDayClose) / stock!!.stockDetail.SixtyDayClose * 100
            }

            //股票信息
            requireView().findViewById<TextView>(R.id.tv_current_price).run {
                text = PlaceHolderUtils.convert(PriceUtils.formatNumber(currentPrice.toDouble(), false, 2))
                setTextColor(themeColor)
            }
            requireView().findViewById<TextView>(R.id.tv_change).run {
                text = PlaceHolderUtils.convert(
                    PriceUtils.formatChange(
                        currentPrice, closePrice, 2
                    )
                )
                setTextColor(themeColor)
            }
            requireView().findViewById<TextView>(R.id.tv_change_percent).run {
                text = PlaceHolderUtils.convert(
                    com.lorneza.numberformat.FdStockUtils.getUpDropPercent(
                        currentPrice, closePrice, 2
                    )
                )
                setTextColor(themeColor)
            }
        }

        // Row order sets the on-screen position. The empty label/value pairs take the first and
        // fourth slots.
        val listData = ArrayList<PanKouData>()
        listData.add(PanKouData("", ""))
        listData.add(PanKouData("最高", PlaceHolderUtils.convert(DecimalUtils.format(high.toDouble(), 2)), QuoteFormat.getHighTrend(stock)))
        listData.add(PanKouData("今开", PlaceHolderUtils.convert(PriceUtils.formatNumber(open, false, 2)), QuoteFormat.getOpenTrend(stock)))
        listData.add(PanKouData("", ""))
        listData.add(PanKouData("最低", PlaceHolderUtils.convert(DecimalUtils.format(low.toDouble(), 2)), QuoteFormat.getLowTrend(stock)))
        listData.add(PanKouData("昨收", PlaceHolderUtils.convert(PriceUtils.formatNumber(closePrice.toDouble(), false, 2))))
        listData.add(PanKouData("成交额", PlaceHolderUtils.convert(com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(amount, 2))))
        // The stored rate is multiplied by 100 before formatting, and % is appended even when the
        // formatted text is a placeholder.
        listData.add(PanKouData("换手率", PlaceHolderUtils.convert(PriceUtils.formatNumber(turnoverRate * 100, false, 2)).let { "$it%" }))
        // A negative price-earnings value shows a text label instead of a number; the TTM row
        // below follows the same rule.
        listData.add(PanKouData("市盈率", if (pes < 0) "亏损" else PlaceHolderUtils.convert(PriceUtils.formatNumber(pes, false, 2))))
        // Volume is divided by 100 before the lot suffix is added, so 25000 shows as 250 lots.
        listData.add(PanKouData("成交量", PlaceHolderUtils.convert(NumberFormatter.formatDefault(trunover / 100.0) + "手")))
        listData.add(PanKouData("振幅", PlaceHolderUtils.convert(PriceUtils.formatAmplitude(high, low, closePrice, 2))))
        listData.add(PanKouData("市盈率TTM", if (peRatio < 0) "亏损" else PlaceHolderUtils.convert(PriceUtils.formatNumber(peRatio, false, 2))))
        listData.add(PanKouData("量比", PlaceHolderUtils.convert(DecimalUtils.format(ratio, 2))))
        // A "--" result from formatNumber is replaced by "- -" with no percent sign; any other
        // value gets % appended.
        listData.add(PanKouData("委比", PriceUtils.formatNumber(committee, false, 2).let { if (it == "--") "- -" else PlaceHolderUtils.convert(it) + "%" }))
        listData.add(PanKouData("市净率", PlaceHolderUtils.convert(QuoteFormat.getNavText(stock))))
        // Inner and outer volume are also divided by 100 to match the lot suffix.
        listData.add(PanKouData("内盘", PlaceHolderUtils.convert(NumberFormatter.formatWithPrecision(np / 100, 2)) + "手"))
        listData.add(PanKouData("总市值", PlaceHolderUtils.convert(NumberFormatter.formatWithPrecision(totValue, 2))))
        listData.add(PanKouData("总股本", PlaceHolderUtils.convert(QuoteFormat.getSharesOut(stock))))
        listData.add(PanKouData("外盘", PlaceHolderUtils.convert(NumberFormatter.formatWithPrecision(wp / 100, 2)) + "手"))
        // A formatted result of "0" is treated as no data and shown as "- -"; the share-capital
        // row does the same and adds a share suffix otherwise.
        listData.add(PanKouData("流通市值", NumberFormatter.formatDefault(cirValue).let { if (it == "0") "- -" else PlaceHolderUtils.convert(it) }))
        listData.add(PanKouData("流通股本", NumberFormatter.formatDefault(cirStock).let { if (it == "0") "- -" else PlaceHolderUtils.convert(it) + "股" }))
        listData.add(PanKouData("涨停", PlaceHolderUtils.convert(DecimalUtils.format(upperLimitPrice, 2))))
        listData.add(PanKouData("跌停", PlaceHolderUtils.convert(DecimalUtils.format(lowerLimitPrice, 2))))
        listData.add(PanKouData("均价", PlaceHolderUtils.convert(PriceUtils.formatNumber(avg, false, 2))))
        // A positive offset gets a leading +, and zero gets no % sign. The trend sign comes from
        // the rounded value parsed back into a Double.
        listData.add(PanKouData("5 日", (if (fivePM > 0) "+" else "") + PlaceHolderUtils.convert(PriceUtils.formatNumber(fivePM, false, 2)) + if (fivePM == 0.0) "" else "%",
            QuoteFormat.getSignum(PriceUtils.formatNumber(fivePM, true, 2).toDouble())))
        listData.add(PanKouData("20日", (if (twentyPM > 0) "+" else "") + PlaceHolderUtils.convert(PriceUtils.formatNumber(twentyPM, false, 2)) + if (twentyPM == 0.0) "" else "%",
            QuoteFormat.getSignum(PriceUtils.formatNumber(twentyPM, true, 2).toDouble())))
        listData.add(PanKouData("60日", (if (sixtyPM > 0) "+" else "") + PlaceHolderUtils.convert(PriceUtils.formatNumber(sixtyPM, false, 2)) + if (sixtyPM == 0.0) "" else "%",
            QuoteFormat.getSignum(PriceUtils.formatNumber(sixtyPM, true, 2).toDouble())))
        updateList(listData)
    }

    fun requestZTGene() {
        // The response is delivered on the main thread because showZTGene reaches the view
        // delegate. The subscription is kept so it can be cancelled.
        ztGeneSubscription = HttpApiFactory.getQuoteListApi().queryZTGene(stock?.market, stock?.code).observeOn(AndroidSchedulers.mainThread()).subscribe(object: SessionEventHandler<Result<ZTGeneData>>() {
            override fun onNext(resultData: Result<ZTGeneData>) {
                // Unsuccessful results are dropped, so the panel keeps whatever it showed before.
                if (resultData.isSuccess) {
                    showZTGene(resultData.data)
                }
            }
        });

    }

    /**
     * Turns the ZTGeneData fields into five display rows. Rates are multiplied by 100 and rendered
     * with two decimals, so 0.8512 becomes "85.12%". The yearly count is truncated to an Int, so
     * 12.0 shows as "12". Nothing is shown when contentDelegate is null.
     */
    fun showZTGene(ztGeneData: ZTGeneData) {
        val formart = DecimalFormat("0.00")
        val listData = ArrayList<PanKouData>()
        listData.add(
            PanKouData("封板成功率", "${formart.format(ztGeneData.topStopRate * 100)}%")
        )
        listData.add(
            PanKouData("近一年涨停", "${ztGeneData.topYearNum.toInt().toString()}")
        )
        listData.add(
            PanKouData("涨停次日开盘", "${formart.format(ztGeneData.topStopOpRate * 100)}%")
        )
        listData.add(
            PanKouData("最近涨停", ztGeneData.topStopClDate)
        )
        listData.add(
            PanKouData("涨停次日收盘", "${formart.format(ztGeneData.topStopClRate * 100)}%")
        )
        contentDelegate?.run { setZtjyValues(listData) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stock argument is required; the !! throws if it is missing under the
        // HKPankouFragment key.
        stock = requireArguments().getParcelable<Stock>(HKPankouFragment.getArgumentKey())!!
        // 市场代码转为大写
        stock?.market = stock?.market!!.uppercase(Locale.getDefault())
        val cached = QuoteManager.getInstance().getCachedStock(stock)
        // A cached stock, when present, replaces the argument copy so the first refresh starts
        // from cached data.
        cached?.run { stock = this }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AutoFontTextView>(R.id.tv_change)
            .setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)
        requireView().findViewById<AutoFontTextView>(R.id.tv_change_percent)
            .setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)
        // The fetch runs once per view creation; its subscription is cancelled in onDestroyView.
        requestZTGene()

        // iconDelegate must already be set by the time the view is created, or the !! throws.
        iconDelegate!!.setIcons(Lists.newArrayList(ExchangeBadge.fromTarget(stock)))
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here balances the register in onResume, so events reach the fragment only
        // while it is resumed.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The refresh happens before registering, so the screen is current before live updates
        // begin.
        refreshQuote()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(event: StockUpdateEvent) {
        // Events with update type 7 are ignored and never trigger a refresh.
        if (event.updateType == 7) {
            return
        }
        stock ?: return
        event.stock ?: return
        // Only updates whose marketCode matches this stock redraw the panel.
        if (TextUtils.equals(event.stock.marketCode, stock?.marketCode)) {
            refreshQuote()
        }
    }

    override fun onDestroyView() {
        // Cancelled before super so a late response cannot call showZTGene after the view is gone.
        // The field is cleared so a later view starts fresh.
        ztGeneSubscription?.unsubscribe()
        ztGeneSubscription = null
        super.onDestroyView()
    }

    override fun getLayoutId() = R.layout.fragment_pankou_common_lite
}

/*
 * Shows the quote panel for an A-share index: a header with price, change and change percent, then
 * label/value rows handed to the content delegate. refreshQuote is the single rendering path. It
 * reads the stock's statistics and dynamic quotation and derives 5/20/60-day percentages from
 * closes stored by onNDayResult. It reruns on resume, on matching stock updates, on theme changes
 * and when N-day closes arrive. EventBus registration lasts from onResume to onPause, and the base
 * class's delegate setup resolves views through this class's overridden getCachedView.
 */
package com.mt.trader.app.module.quote.detail.pankou

import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import app.util.TextFormatter
import com.nortevio.ngt.quotation.utils.PriceUtils
import com.nortevio.quotedata.QuoteManager
import com.nortevio.quotedata.event.StockUpdateEvent
import com.nortevio.quotedata.rate.StockUtils
import com.lorneza.data.Stock
import com.mt.trader.app.R
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.ipo.QuoteFormat
import com.mt.trader.app.module.quote.detail.event.NDayResultEvent
import com.mt.trader.app.util.NumberFormatter
import com.mt.trader.app.util.createSnapshot
import com.velretro.quoteutils.QuoteDisplayHelper
import com.sina.ggt.skin.SkinTheme
import com.sina.ggt.widget.AutoFontTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource
import java.util.Locale

/**
 * A股指数
 */
class AIndexPankouFragment : BaseHKUSPankouFragment() {
    /**
     * Closes N days back, used as the base for the N-day percentages; 0.0 means not yet received,
     * and refreshQuote then leaves that percentage at 0.
     */
    private var fiveDayClose: Double = 0.0
    private var twentyDayClose: Double = 0.0
    private var sixtyDayClose: Double = 0.0
    /**
     * This class's own id-to-view cache, used instead of the base class's cache because
     * getCachedView and clearViewCache are overridden; created lazily on first lookup.
     */
    private var childViewCache: java.util.HashMap<Int, View>? = null

    override fun refreshQuote() {
        super.refreshQuote()

        // Defaults used when statistics or dynaQuotation is null; the snapshot null checks below
        // decide whether these values or dashes are shown.
        var currentPrice = 0f
        var preClose = 0f
        var totalVolume = 0L
        var totalTurnover = 0.0
        var highestPrice = 0f
        var lowestPrice = 0f
        var limitUp = 0.0
        var pan = 0.0
        var limitDown = 0.0
        var fiveDayPercent = 0.0
        var twentyDayPercent = 0.0
        var sixtyDayPercent = 0.0
        var avg = 0.0
        var openPrice = 0.0

        if (stock.statistics != null) {
            openPrice = stock.statistics.openPrice
            preClose = stock.statistics.preClosePrice.toFloat()
        }

        if (stock.dynaQuotation != null) {
            val dynaQuotation = stock.dynaQuotation
            currentPrice = dynaQuotation.lastPrice.toFloat()
            totalVolume = dynaQuotation.volume.toLong()
            totalTurnover = dynaQuotation.amount
            highestPrice = dynaQuotation.highestPrice.toFloat()
            lowestPrice = dynaQuotation.lowestPrice.toFloat()
            limitUp = dynaQuotation.z
            limitDown = dynaQuotation.d
            pan = dynaQuotation.p
            avg = dynaQuotation.avg

            // Example: a current price of 3100 and a five-day close of 3000 give (3100 - 3000) /
            // 3000 * 100 = 3.33...; the 0.0 check skips the division when the close is unknown.
            if (fiveDayClose != 0.0) {
                fiveDayPercent = (currentPrice - fiveDayClose) / fiveDayClose * 100
            }

            if (twentyDayClose != 0.0) {
                twentyDayPercent = ((currentPrice - twentyDayClose) / twentyDayClose) * 1.0 * 100
            }

            if (sixtyDayClose != 0.0) {
                sixtyDayPercent = (currentPrice - sixtyDayClose) / sixtyDayClose * 100
            }
        }

        // Null snapshot fields mark absent data, so each row checks the snapshot rather than the
        // local defaults, which read 0 whether data is absent or really zero.
        val snapshot = createSnapshot(stock)
        // Without a last price the header shows dashes in the neutral common_text_6 color.
        if (snapshot.lastPrice == null) {
            (getCachedView(R.id.tv_current_price) as AutoFontTextView?)?.text = "- -"
            (getCachedView(R.id.tv_change) as AutoFontTextView?)?.text = "- -"
            (getCachedView(R.id.tv_change_percent) as AutoFontTextView?)?.text = "- -"
            (getCachedView(R.id.tv_current_price) as AutoFontTextView).textColorResource = R.color.common_text_6
            (getCachedView(R.id.tv_change) as AutoFontTextView?)?.textColorResource = R.color.common_text_6
            (getCachedView(R.id.tv_change_percent) as AutoFontTextView?)?.textColorResource = R.color.common_text_6
        } else {
            (getCachedView(R.id.tv_current_price) as AutoFontTextView?)?.text = TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(currentPrice.toDouble(), false, 2))
            (getCachedView(R.id.tv_change) as AutoFontTextView?)?.text = TextFormatter.replaceDoubleDash(PriceUtils.formatChange(currentPrice, preClose, 2))
            (getCachedView(R.id.tv_change_percent) as AutoFontTextView?)?.text = TextFormatter.replaceDoubleDash(com.lorneza.numberformat.FdStockUtils.getUpDropPercent(currentPrice, preClose, 2))

            // One color for all three header views, picked from whether the price is up or down
            // against the previous close and resolved for the current theme.
            val color = getThemeColor(QuoteDisplayHelper.getChangeColorRes(NBApplication.getInstance(), com.lorneza.numberformat.FdStockUtils.getUpDrop(currentPrice, preClose)))

            (getCachedView(R.id.tv_current_price) as AutoFontTextView).setTextColor(color)
            (getCachedView(R.id.tv_change) as AutoFontTextView?)?.setTextColor(color)
            (getCachedView(R.id.tv_change_percent) as AutoFontTextView?)?.setTextColor(color)
        }

        // Rows go to setValues in the order they are added; the empty entries occupy slots in that
        // sequence.
        val list: MutableList<PanKouData> = ArrayList()
        list.add(PanKouData("", ""))

        if (snapshot.highestPrice == null) {
            list.add(PanKouData("最高", "- -"))
        } else {
            list.add(PanKouData("最高", TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(highestPrice.toDouble(), false, 2)), color = QuoteFormat.getHighTrend(stock)))
        }

        if (snapshot.openPrice == null) {
            list.add(PanKouData("今开", "- -"))
        } else {
            list.add(PanKouData("今开", TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(openPrice, false, 2)), color = QuoteFormat.getOpenTrend(stock)))
        }

        list.add(PanKouData("", ""))

        if (snapshot.lowestPrice == null) {
            list.add(PanKouData("最低", "- -"))
        } else {
            list.add(PanKouData("最低", TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(lowestPrice.toDouble(), false, 2)), color = QuoteFormat.getLowTrend(stock)))
        }

        if (snapshot.preClosePrice == null) {
            list.add(PanKouData("昨收", "- -"))
        } else {
            list.add(PanKouData("昨收", TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(preClose.toDouble(), false, 2))))
        }

        if (snapshot.amount == null) {
            list.add(PanKouData("成交额", "- -"))
        } else {
            list.add(PanKouData("成交额", TextFormatter.replaceDoubleDash(com.lorneza.numberformat.NumberFormatter.formatWithChineseUnits(totalTurnover, 2))))
        }

        list.add(PanKouData("均价", "- -"))

        // Amplitude needs high, low and previous close together; if any is missing the row shows
        // dashes.
        if (snapshot.highestPrice != null && snapshot.lowestPrice != null && snapshot.preClosePrice != null) {
            list.add(PanKouData("振幅", TextFormatter.replaceDoubleDash(PriceUtils.formatAmplitude(highestPrice, lowestPrice, preClose, 2))))
        } else {
            list.add(PanKouData("振幅", "- -"))
        }

        // A positive value gets a + prefix, and the % suffix is dropped only when the value is
        // exactly 0.0, as it is while the N-day close is unknown. The color comes from getSignum
        // of the two-decimal formatted value parsed back to a Double.
        list.add(PanKouData(
            "5 日",
            "${if (fiveDayPercent > 0) "+" else ""}${TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(fiveDayPercent, false, 2))}${if (fiveDayPercent == 0.0) "" else "%"}",
            QuoteFormat.getSignum(PriceUtils.formatNumber(fiveDayPercent, true, 2).toDouble())
        ))

        list.add(PanKouData(
            "20日",
            "${if (twentyDayPercent > 0) "+" else ""}${TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(twentyDayPercent, false, 2))}${if (twentyDayPercent == 0.0) "" else "%"}",
            QuoteFormat.getSignum(PriceUtils.formatNumber(twentyDayPercent, true, 2).toDouble())
        ))

        list.add(PanKouData(
            "60日",
            "${if (sixtyDayPercent > 0) "+" else ""}${TextFormatter.replaceDoubleDash(PriceUtils.formatNumber(sixtyDayPercent, false, 2))}${if (sixtyDayPercent == 0.0) "" else "%"}",
            QuoteFormat.getSignum(PriceUtils.formatNumber(sixtyDayPercent, true, 2).toDouble())
        ))

        // Whenever the zero-decimal text is exactly "0" the row shows dashes, so 0.0 and any value
        // that formats as 0 read as missing.
        list.add(PanKouData("上涨", if (NumberFormatter.formatWithPrecision(limitUp, 0) == "0") "- -" else TextFormatter.replaceDoubleDash(NumberFormatter.formatWithPrecision(limitUp, 0))))
        list.add(PanKouData("平盘", if (NumberFormatter.formatWithPrecision(pan, 0) == "0") "- -" else TextFormatter.replaceDoubleDash(NumberFormatter.formatWithPrecision(pan, 0))))
        list.add(PanKouData("下跌", if (NumberFormatter.formatWithPrecision(limitDown, 0) == "0") "- -" else TextFormatter.replaceDoubleDash(NumberFormatter.formatWithPrecision(limitDown, 0))))

        // contentDelegate is built in the base onViewCreated; before that this call does nothing.
        contentDelegate?.setValues(list)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the stock that newInstance put under "stock"; requireArguments throws when there
        // are no arguments. The market is upper-cased, then QuoteManager's cached copy, when one
        // exists, replaces the stock. This runs before onViewCreated, which hands stock to the
        // content delegate.
        stock = requireArguments().getParcelable<Parcelable>("stock") as Stock
        this.stock.market = this.stock.market.uppercase(Locale.getDefault())
        val cachedStock = QuoteManager.getInstance().getCachedStock(stock)
        if (cachedStock != null) stock = cachedStock
    }

    /**
     * Sticky, so the latest N-day result posted before registration is delivered when onResume
     * registers. Market codes are compared case-insensitively; on a match the closes are stored
     * and the panel is redrawn.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onNDayResult(nDayResultEvent: NDayResultEvent) {
        if (TextUtils.equals(
                nDayResultEvent.stock.marketCode.lowercase(Locale.getDefault()),
                stock.marketCode.lowercase(Locale.getDefault())
            )
        ) {
            fiveDayClose = nDayResultEvent.nDayResult.FivedayClose
            twentyDayClose = nDayResultEvent.nDayResult.TwentyDayClose
            sixtyDayClose = nDayResultEvent.nDayResult.SixtyDayClose
            refreshQuote()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairs with register in onResume, so no events reach the fragment while it is paused.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Draws with current data first; registering then delivers the sticky N-day event, if a
        // matching one was posted, which redraws with the percentages.
        refreshQuote()
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStockEvent(stockEvent: StockUpdateEvent) {
        // Updates for other stocks are ignored.
        if (StockUtils.isSameStockUpdate(stockEvent, stock)) {
            refreshQuote()
        }
    }

    override fun onThemeUpdate(theme: SkinTheme?) {
        super.onThemeUpdate(theme)
        // Redraws so header and row colors are resolved for the new theme.
        refreshQuote()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // super builds the delegates first, through this class's getCachedView; the change texts
        // then get the BarlowMedium typeface.
        super.onViewCreated(view, savedInstanceState)

        (getCachedView(R.id.tv_change) as AutoFontTextView).setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)
        (getCachedView(R.id.tv_change_percent) as AutoFontTextView).setTypeface(AutoFontTextView.DefaultTypeFace.BarlowMedium)
    }

    companion object {
        /**
         * Bundles the stock under the "stock" key that onCreate reads back.
         */
        fun newInstance(stock: Stock): AIndexPankouFragment {
            val AIndexPankouFragment = AIndexPankouFragment()
            val bundle = Bundle()
            bundle.putParcelable("stock", stock)
            AIndexPankouFragment.arguments = bundle
            return AIndexPankouFragment
        }
    }

    override fun clearViewCache() {
        // Also reached from the base onDestroyView through the override, dropping views of the
        // destroyed hierarchy.
        childViewCache?.clear()
    }

    // Looks up views by id and keeps them until the view is destroyed
    override fun getCachedView(id: Int): View? {
        if (childViewCache == null) childViewCache = HashMap()
        var cache: View? = childViewCache?.get(id)
        if (cache == null) {
            // A null view or unknown id returns null without caching anything, so a later call
            // retries the lookup.
            cache = view?.findViewById<View>(id) ?: return null
            childViewCache?.set(id, cache)
        }
        return cache
    }

    override fun getLayoutId(): Int {
        // Uses the lite layout instead of the base class's fragment_pankou_common.
        return R.layout.fragment_pankou_common_lite
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}

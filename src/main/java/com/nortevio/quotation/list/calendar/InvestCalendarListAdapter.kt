/*
 * Binds CalendarListItem entries as section headers and three kinds of body rows: dividend, split
 * and share events; financial report notices; and market holiday reminders.
 * CalendarMultiTypeDelegate chooses each row's layout from the header flag and t.type, and convert
 * then switches on t.type again to fill that layout. The two stock row kinds share bindQuote for
 * price and percent text and open the quotation detail screen on tap. Headers show a more icon and
 * report taps through headerClickListener only while they are selected.
 */
package com.nortevio.quotation.list.calendar

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.nbframework.formatOptional
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.lorneza.numberformat.FdStockUtils
import com.lorneza.numberformat.NumberFormatter
import com.velretro.quoteutils.parsePairRatio
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.StockMarketUtils
import com.soltetec.android.kotlin.ext.dp2px
import com.sina.ggt.httpprovider.data.EventType
import com.sina.ggt.httpprovider.data.FinianceInfo

/** 投资日历列表适配器 */
class InvestCalendarListAdapter : BaseSectionQuickAdapter<CalendarListItem, BaseViewHolder>(
        R.layout.item_invest_calendar_list, R.layout.item_invest_calendar_section, listOf()) {

    /**
     * The delegate must be assigned before registering types, since registerItemType maps each
     * type on that delegate to its layout.
     */
    init {
        multiTypeDelegate = CalendarMultiTypeDelegate()
        multiTypeDelegate.registerItemType(1001, R.layout.item_calendar_stk)
        multiTypeDelegate.registerItemType(1002, R.layout.item_calendar_news)
    }

    /**
     * Called only from taps on selected headers; while it is null, header taps do nothing.
     */
    var headerClickListener: ((CalendarListItem) -> Unit)? = null

    /**
     * The four dividend kinds (normal and special, ex-date and pay-date) give a per-share payout
     * formatted to two places with the currency suffix. A split needs a ratio containing "-": if
     * the first parsed number exceeds the second, as with 10 and 1, the text reads as a merge,
     * otherwise (including equal numbers) as a split. Present and supply events print their
     * from/to counts. An empty ratio, one without "-" or any other event type yields an empty
     * string.
     */
    private fun buildEventDesc(info: FinianceInfo, currencyStr: String): String {
        var eventDesc = ""
        when {
            info.eventType == EventType.NORMENVIDIENDSEX.type || info.eventType == EventType.NORMENVIDIENDSPAY.type
                    || info.eventType == EventType.SPECENVIDIENDSEX.type || info.eventType == EventType.SPECENVIDIENDSPAY.type ->
                eventDesc = "1股派息${NumberFormatter.toDouble(info.amount).formatOptional(2)}$currencyStr"
            info.eventType == EventType.SPLIT.type -> {
                if (info.ratio.isNotEmpty() && info.ratio.contains("-")) {
                    val ratios = parsePairRatio(info.ratio)
                    eventDesc = if (ratios[0] > ratios[1])
                        "${ratios[0]}股合并为${ratios[1]}股"
                    else
                        "${ratios[0]}股拆分为${ratios[1]}股"
                }
            }
            info.eventType == EventType.PRESENTSTOCK.type -> eventDesc = "${info.presentFrom}股送${info.presentTo}股"
            info.eventType == EventType.SUPPLYSTOCK.type -> eventDesc = "${info.supplyFrom}股供${info.supplyTo}股"
        }
        return eventDesc
    }

    private fun bindQuote(item: CalendarListItem, context: Context, holder: BaseViewHolder) {
        val resources = context.resources
        // A real quote needs both the stock and its dynaQuotation; otherwise the row falls through
        // to the placeholder path below.
        if (item.stock != null && item.stock!!.dynaQuotation != null) {
            // The color resource comes from comparing lastPrice with preClosePrice, with either
            // missing value taken as 0.0.
            var color = resources.getColor(QuoteDisplayHelper.getDiffColorRes(context, item.stock?.lastPrice
                    ?: 0.0, item.stock?.statistics?.preClosePrice ?: 0.0))
            val percentText = FdStockUtils.formatUpDropPercent(item.stock, false, 0)
            // 涨跌幅为零或无数据时使用平盘颜色
            if (percentText == "0.00%" || percentText == "--") {
                color = QuoteDisplayHelper.getPriceColorFloat(context, 0f)
            }
            holder.setTextColor(R.id.tv_price, color)
            holder.setTextColor(R.id.tv_percent, color)
            holder.setText(R.id.tv_price, FdStockUtils.formatPrice(item.stock))
            holder.setText(R.id.tv_percent, percentText)
            return
        }
        // Rows are recycled, so the placeholder path must reset both color and text to "--";
        // otherwise the previous row's quote would remain visible.
        val color = QuoteDisplayHelper.getPriceColorFloat(context, 0f)
        holder.setTextColor(R.id.tv_price, color)
        holder.setTextColor(R.id.tv_percent, color)
        holder.setText(R.id.tv_price, "--")
        holder.setText(R.id.tv_percent, "--")
    }

    /**
     * Maps items to layouts rather than to data kinds: headers get 1092, t.type 1004 (holiday)
     * gets 1002, the news layout, and every other type, including 1002 and 1003, gets 1001, the
     * stock layout.
     */
    class CalendarMultiTypeDelegate : MultiTypeDelegate<CalendarListItem>() {
        override fun getItemType(t: CalendarListItem): Int {
            return when {
                t.isHeader -> 1092
                t.t.type == 1004 -> 1002
                else -> 1001
            }
        }
    }

    override fun getDefItemViewType(position: Int): Int {
        // Headers are resolved here with the same 1092 the delegate uses, so both paths agree
        // before the delegate sees any body row.
        return if (mData[position].isHeader) 1092 else multiTypeDelegate.getDefItemViewType(mData, position)
    }

    override fun convert(helper: BaseViewHolder, item: CalendarListItem) {
        val data = item.t
        val resources = helper.itemView.resources
        val context = helper.itemView.context
        // Switches on the data kind t.type, not on the view type, so type 1002 here means a
        // dividend-style event bound into the 1001 stock layout.
        when (item.t.type) {
            1002 -> {
                val info = data.finianceInfo
                // With no finianceInfo the title, icon and name fields are not set, but the quote
                // and the click listener are still bound below.
                info?.let {

                    // Any market code that is not Hong Kong is shown with the US icon and the US
                    // dollar label.
                    val isHk = StockMarketUtils.isHkMarketCode(it.Market)
                    val currencyStr: String
                    if (isHk) {
                        helper.setImageResource(R.id.iv_market, R.mipmap.icon_quote_light_hk)
                        currencyStr = "港元"
                    } else {
                        helper.setImageResource(R.id.iv_market, R.mipmap.icon_quote_light_us)
                        currencyStr = "美元"
                    }

                    helper.setText(R.id.tv_title, "${info.name}")
                    helper.setText(R.id.tv_title_extra, buildEventDesc(it, currencyStr))
                    helper.setText(R.id.tv_stk_name, "${info.name}(${info.ticker})")
                }
                bindQuote(item, context, helper)
                // A new listener is created on each bind so it captures the item now shown in this
                // recycled row.
                helper.getView<View>(R.id.ll_stk).setOnClickListener(StockClickListener(context, item))
            }
            1003 -> {
                val info = data.financeReport
                info?.let {
                    val isHk = StockMarketUtils.isHkMarketCode(it.Market)
                    helper.setText(R.id.tv_title, "${info.name}")
                    helper.setText(R.id.tv_title_extra, "发布财报")
                    if (isHk)
                        helper.setImageResource(R.id.iv_market, R.mipmap.icon_quote_light_hk)
                    else
                        helper.setImageResource(R.id.iv_market, R.mipmap.icon_quote_light_us)
                    helper.setText(R.id.tv_stk_name, "${info.name}(${info.ticker})")
                }
                bindQuote(item, context, helper)
                // It navigates with item.stock, the same as StockClickListener, so report rows
                // open the stock's quotation detail.
                helper.getView<View>(R.id.ll_stk).setOnClickListener(FinanceReportClickListener(context, item))
            }
            1004 -> {
                // Holiday rows bind no quote and set no click listener; the dot color and label
                // follow the same Hong Kong versus other-market split.
                data.holidayRemaind?.let {
                    if (StockMarketUtils.isHkMarketCode(it.Market)) {
                        helper.setBackgroundRes(R.id.dot_market, R.drawable.circle_blue)
                        helper.setText(R.id.tv_market, "港股市场")
                    } else {
                        helper.setBackgroundRes(R.id.dot_market, R.drawable.circle_purple)
                        helper.setText(R.id.tv_market, "美股市场")
                    }
                    helper.setText(R.id.tv_news, data.holidayRemaind!!.content)
                }
            }
        }
    }

    override fun convertHead(helper: BaseViewHolder, item: CalendarListItem) {
        // The first adapter position gets no top gap and later headers get 5dp; both branches set
        // the margin because reused holders keep their earlier layout params.
        if (helper.adapterPosition == 0) {
            val layoutParam = helper.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParam.topMargin = 0
        } else {
            val layoutParam = helper.itemView.layoutParams as RecyclerView.LayoutParams
            layoutParam.topMargin = 5.dp2px()
        }
        helper.setText(R.id.tv_title, item.header)
        // The more icon is visible only for a selected header and gone otherwise.
        helper.setGone(R.id.iv_more, item.selected)
        helper.itemView.setOnClickListener {
            // selected is read when the tap happens, not when the row is bound.
            if (item.selected)
                headerClickListener?.invoke(item)
        }
    }

    private class StockClickListener constructor(private val context: Context, private val item: CalendarListItem) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Passes item.stock, which may be null for this item, straight to the router.
            RouterNavigator.jumpToQuotationDetail2(context, item.stock)
        }
    }

    private class FinanceReportClickListener constructor(private val context: Context, private val item: CalendarListItem) : View.OnClickListener {

        override fun onClick(v: View?) {
            RouterNavigator.jumpToQuotationDetail2(context, item.stock)
        }
    }
}

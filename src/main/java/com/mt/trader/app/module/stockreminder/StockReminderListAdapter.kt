/*
 * Renders each saved stock reminder as a card: a colored quote line, the warnRate label, a title
 * of name and code, a two-column grid of the active conditions, and a stock_close_tip icon shown
 * when none of the four price or percent conditions is switched on. Edit and delete taps go to the
 * optional ActionListener, which receives the item itself for edit and the holder's current
 * position for delete. convert rounds the condition strings and writes them back into the item, so
 * the data handed to onEdit holds the rounded values.
 */
package com.mt.trader.app.module.stockreminder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nortevio.ngt.quotation.utils.PriceUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorneza.numberformat.StockColorHelper.getChangeValue
import com.mt.trader.app.R
import com.mt.trader.app.module.ipo.QuoteFormat
import com.velretro.quoteutils.QuoteDisplayHelper
import com.velretro.quoteutils.QuoteFormatter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.httpprovider.data.StockReminderData

class StockReminderListAdapter : BaseQuickAdapter<StockReminderData, BaseViewHolder>(R.layout.item_list_stock_reminder) {
    var listener: ActionListener? = null
    interface ActionListener {
        fun onEdit(data: StockReminderData)
        fun onDelete(position: Int)
    }

    override fun convert(helper: BaseViewHolder, item: StockReminderData) {
        val stock = item.stock
        stock?.let { std ->
            val currentPrice = std.dynaQuotation?.lastPrice?.toFloat() ?: 0f
            val preClosePrice = std.statistics?.preClosePrice?.toFloat() ?: 0f
            val color = QuoteDisplayHelper.getPriceColorOrDefault(mContext, getChangeValue(std))
            val content = StringBuilder().append(QuoteFormatter.formatStockValue(std, currentPrice.toDouble()))
                    .append("  ")
                    .append(QuoteFormatter.formatStockChange(std, (currentPrice - preClosePrice).toDouble()))
                    .append("  ")
                    .append(com.lorneza.numberformat.FdStockUtils.getUpDropPercent(currentPrice, preClosePrice, 2))

            // warnRate values 1, 2 and 3 each pick their own label; any other value falls back to
            // the label used for 1.
            when (item.warnRate) {
                1 -> helper.getView<TextView>(R.id.stock_reminder_type).text = "仅提醒一次"
                2 -> helper.getView<TextView>(R.id.stock_reminder_type).text = "每日提醒一次"
                3 -> helper.getView<TextView>(R.id.stock_reminder_type).text = "持续提醒"
                else -> helper.getView<TextView>(R.id.stock_reminder_type).text = "仅提醒一次"
            }
            helper.getView<TextView>(R.id.sotck_reminder_price).text = content
            helper.getView<TextView>(R.id.sotck_reminder_price).setTextColor(color)
        }
        // Clears both quote views when the stock is missing, since a recycled holder would
        // otherwise keep text from an earlier item.
        if (stock == null) {
            helper.getView<TextView>(R.id.sotck_reminder_price).text = ""
            helper.getView<TextView>(R.id.stock_reminder_type).text = ""
        }

        helper.getView<TextView>(R.id.stock_reminder_name).text = buildTitle(stripHashSuffix(item.name), item.sid, helper.itemView.context)
        val recycle = helper.getView<RecyclerView>(R.id.stock_reminder_recycle)
        // A new GridLayoutManager and GridAdapter are set on every bind, so the inner list
        // reflects only this item.
        recycle.layoutManager = GridLayoutManager(helper.itemView.context, 2)
        val items = arrayListOf<GridAdapter.StockReminder>()
        if (item.upPrice != null && item.upPrice.isNotEmpty()) {
            item.upPrice = QuoteFormat.roundTo(item.upPrice.toDouble(), QuoteFormatter.getDecimalPlaces(stock)).toString()
            items.add(GridAdapter.StockReminder("价格涨到", item.upPrice))

        }
        if (item.downPrice != null && item.downPrice.isNotEmpty()) {
            item.downPrice = QuoteFormat.roundTo(item.downPrice.toDouble(), QuoteFormatter.getDecimalPlaces(stock)).toString()
            items.add(GridAdapter.StockReminder("价格跌到", item.downPrice))
        }

        if (item.dailyGain != null && item.dailyGain.isNotEmpty()) {
            item.dailyGain = QuoteFormat.roundTo(item.dailyGain.toDouble(), 2).toString()
            items.add(GridAdapter.StockReminder("日涨幅", item.dailyGain + "%"))
        }
        if (item.dailyDecline != null && item.dailyDecline.isNotEmpty()) {
            item.dailyDecline = QuoteFormat.roundTo(item.dailyDecline.toDouble(), 2).toString()

            items.add(GridAdapter.StockReminder("日跌幅", item.dailyDecline + "%"))
        }
        item.publicNoticeOpen
        // Only the value 1 adds the notice cell.
        if (item.publicNoticeOpen == 1) {
            items.add(GridAdapter.StockReminder("公告提醒", "开启"))
        }
        helper.getView<RecyclerView>(R.id.stock_reminder_recycle).adapter = GridAdapter(items)
        helper.getView<ImageView>(R.id.stock_reminder_delete).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                if (listener != null) {
                    // adapterPosition is read at click time, so it follows moves made after
                    // binding; it can be RecyclerView.NO_POSITION while the row is being removed.
                    listener?.onDelete(helper.adapterPosition)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        helper.getView<ImageView>(R.id.stock_reminder_edit).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                if (listener != null) {
                    listener?.onEdit(item)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        // The tip shows only when all four open flags are null or "0". publicNoticeOpen is not
        // checked, so a card with only the notice switched on still shows the tip.
        if ((item.dailyDeclineOpen != null && item.dailyDeclineOpen != "0") ||
                (item.dailyGainOpen != null && item.dailyGainOpen != "0") ||
                (item.downPriceOpen != null && item.downPriceOpen != "0") ||
                (item.upPriceOpen != null && item.upPriceOpen != "0")) {
            helper.getView<ImageView>(R.id.stock_close_tip).visibility = View.GONE
        } else {
            helper.getView<ImageView>(R.id.stock_close_tip).visibility = View.VISIBLE
        }
    }

    /**
     * 名称与括号中的代码分别着色
     */
    fun buildTitle(name: String, code: String, context: Context): SpannableString {
        // For example, name "ABC" and code "600000" give "ABC(600000)". span1 covers 0 to 3 and
        // span2 runs from 3 to the end, so the brackets take the code's color.
        val result = SpannableString(name + "(" + code + ")")
        val span1 = ForegroundColorSpan(context.resources.getColor(R.color.common_text_1))
        val span2 = ForegroundColorSpan(context.resources.getColor(R.color.common_text_4))
        result.setSpan(span1, 0, name.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        val start = name.length
        result.setSpan(span2, start, result.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return result
    }

    /**
     * Keeps the text before the first "#": "XYZ#1" becomes "XYZ" and "#1" becomes an empty string.
     * Names without "#" are returned unchanged.
     */
    fun stripHashSuffix(name: String): String {
        if (name.contains("#")) {
            val split = name.split("#")
            if (split.isNotEmpty()) {
                return split[0]
            }
            return ""
        }
        return name

    }
}

/*
 * Binds BigEventInfo rows into a vertical timeline where each row shows a month/day label, a title
 * and expandable content. For each row, convert compares the row's year with the previous row's
 * year to decide whether a year label appears. It then picks connector-line visibility from
 * whether the row is the only, first, last or a middle row. The sticky flag, set through
 * setSticky, switches from the inline year layout to a header driven by item.isFirst, and it
 * affects only rows bound after it changes. The expand state of each row's content is kept in
 * expandStates by adapter position.
 */
package com.mt.trader.app.module.quote.detail.event

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.nortevio.ytxinformation.R as InfoR
import com.mt.trader.app.R
import com.velretro.trade.R as MtnR
import com.sina.ggt.httpprovider.data.quote.BigEventInfo
import com.sina.ggt.widget.view.CustomExpandableTextView

class BigEventListAdapter : BaseQuickAdapter<BigEventInfo, BaseViewHolder>(R.layout.custom_item_blank) {
    companion object {
        private val TAG: String = BigEventListAdapter::class.java.simpleName
    }

    private var sticky: Boolean = false
    /**
     * Maps adapter position to whether that row's content is expanded. It is keyed by position,
     * not by item, so inserting or removing items shifts which row a stored state applies to.
     */
    val expandStates: MutableMap<Int, Boolean> = mutableMapOf(0 to false)


    private fun getMonthDay(item: BigEventInfo): String {
        val time = if (item.time.isNotEmpty()) item.time else ""
        // Expects a non-empty time to start with a date of at least ten characters. A value shaped
        // yyyy-MM-dd gives MM/dd here and yyyy from getYear; an empty time gives an empty string.
        val month = if (time.isNotEmpty()) time.substring(5, 10) else ""
        return if (month.isNotBlank()) month.replace("-", "/") else month
    }

    private fun getYear(item: BigEventInfo): String {
        val time = if (item.time.isNotEmpty()) item.time else ""
        val year = if (time.isNotEmpty()) time.substring(0, 4) else ""
        return year
    }

    override fun convert(helper: BaseViewHolder, item: BigEventInfo) {
        val position = helper.adapterPosition
        // adapterPosition is negative (NO_POSITION) when the holder has no current position;
        // returning early avoids reading mData at index -1.
        if (position < 0) {
            return
        }
        // The first row always shows its year; later rows show it only when their year differs
        // from the previous row's, so consecutive items with the same year share one label.
        val showYear: Boolean = if (position != 0) {
            val currentYear = getYear(item)
            val lastYear = getYear(mData[position - 1])
            currentYear != lastYear
        } else true
        helper.getView<View>(R.id.layout_year).visibility = if (showYear) View.VISIBLE else View.GONE
        // 0 is the only row, 1 is the first of several, 2 is the last, and 3 is any middle row;
        // these decide whether the connector lines above and below the row are drawn.
        val itemStyle: Int = when {
            position == 0 && mData.size == 1 -> 0
            position == 0 -> 1
            position == mData.size - 1 -> 2
            else -> 3
        }
        when (itemStyle) {
            0 -> {
                if (showYear) {
                    helper.getView<ImageView>(R.id.top_year_line).visibility = View.INVISIBLE
                    helper.getView<ImageView>(R.id.bottom_year_line).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.top_line).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.bottom_line).visibility = View.INVISIBLE
                } else {
                    helper.getView<ImageView>(R.id.top_line).visibility = View.INVISIBLE
                    helper.getView<ImageView>(R.id.bottom_line).visibility = View.INVISIBLE
                }
            }
            1 -> {
                if (showYear) {
                    helper.getView<ImageView>(R.id.top_year_line).visibility = View.INVISIBLE
                    helper.getView<ImageView>(R.id.bottom_year_line).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.top_line).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.bottom_line).visibility = View.VISIBLE
                } else {
                    helper.getView<ImageView>(R.id.top_line).visibility = View.INVISIBLE
                    helper.getView<ImageView>(R.id.bottom_line).visibility = View.VISIBLE
                }
            }
            2 -> {
                if (showYear) {
                    helper.getView<ImageView>(R.id.top_year_line).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.bottom_year_line).visibility = View.VISIBLE
                }
                helper.getView<ImageView>(R.id.top_line).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.bottom_line).visibility = View.INVISIBLE
            }
            else -> {
                if (showYear) {
                    helper.getView<ImageView>(R.id.top_year_line).visibility = View.VISIBLE
                    helper.getView<ImageView>(R.id.bottom_year_line).visibility = View.VISIBLE
                }
                helper.getView<ImageView>(R.id.top_line).visibility = View.VISIBLE
                helper.getView<ImageView>(R.id.bottom_line).visibility = View.VISIBLE
            }
        }
        if (!sticky) {
            helper.getView<LinearLayout>(R.id.stick_header).visibility = View.GONE
            helper.getView<TextView>(R.id.tv_date_year).text = getYear(item)
        } else {
            // Sticky mode hides the inline year layout even when showYear was true, and relies on
            // the per-row header below instead.
            helper.getView<View>(R.id.layout_year).visibility = View.GONE
            if (position == 0) {
                helper.getView<View>(R.id.top_line).visibility = View.INVISIBLE
            }
            // isFirst values 1 and 3 mark rows that carry the header with the year; the line above
            // that header is hidden on the first row.
            if (item.isFirst == 1 || item.isFirst == 3) {
                if (helper.adapterPosition == 0) {
                    helper.getView<View>(R.id.top_head_line).visibility = View.GONE
                } else {
                    helper.getView<View>(R.id.top_head_line).visibility = View.VISIBLE
                }
                helper.getView<TextView>(R.id.tv_head_date).text = getYear(item)
                helper.getView<LinearLayout>(R.id.stick_header).visibility = View.VISIBLE
            } else {
                helper.getView<LinearLayout>(R.id.stick_header).visibility = View.GONE
            }
        }
        helper.getView<TextView>(InfoR.id.tv_date).text = getMonthDay(item)
        helper.getView<TextView>(butterknife.R.id.title).text = item.title
        try {
            val tvContent: CustomExpandableTextView? = helper.getView<CustomExpandableTextView>(MtnR.id.content)
            if (!expandStates.containsKey(position)) {
                expandStates[position] = false
            }
            // The listener captures this bind's position, so a tap records the state for the row
            // as it is bound now, and the next bind at that position reads it back.
            tvContent?.setOnExpandClickListener { value ->
                expandStates[position] = value
            }
            val expand = expandStates[position]
            if (expand != null) {
                tvContent?.showText(item.content, expand)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSticky(sticky: Boolean) {
        this.sticky = sticky
    }
}

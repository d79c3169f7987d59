/*
 * Shows a dropdown filter panel with two radio groups, market and stock scope, and writes every
 * radio change straight into the passed `CalendarFilter` object. The change listeners are attached
 * before the groups are checked from the filter's current values, so that first check writes the
 * same values back. Confirm passes that same filter object to `listener` and then dismisses.
 * Tapping the background only dismisses, but any changes already made to `filter` remain.
 * `showAsDropDown` sizes the popup to run from the anchor's bottom edge to the bottom of the
 * screen.
 */
package com.nortevio.quotation.list.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.TextView
import com.nortevio.quotation.R
import com.sina.ggt.widget.DisplayUtils

class CalendarFilterPopup(context: Context, val filter: CalendarFilter) : PopupWindow(context) {

    var listener: ((CalendarFilter) -> Unit)? = null
    private lateinit var rgMkt: RadioGroup
    private lateinit var rgStk: RadioGroup

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_calendar_filter_win, null, false)
        setBackgroundDrawable(null)
        //支持外部点击
        isTouchable = true
        isFocusable = true
        isOutsideTouchable = true

        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener?.invoke(filter)
            dismiss()
        }

        contentView.findViewById<View>(R.id.v_bg).setOnClickListener {
            dismiss()
        }

        rgMkt = contentView.findViewById<RadioGroup>(R.id.rg_mkt).apply {
            // The checked id maps to `marketType`: the total button gives 0, the HK button gives
            // 1, and any other id gives 2.
            setOnCheckedChangeListener { _, i ->
                filter.marketType = when (i) {
                    R.id.rb_mkt_total -> 0
                    R.id.rb_mkt_hk -> 1
                    else -> 2
                }
            }
        }

        rgStk = contentView.findViewById<RadioGroup>(R.id.rg_stk).apply {
            setOnCheckedChangeListener { _, i ->
                filter.stkType = when (i) {
                    R.id.rb_total_stk -> 0
                    else -> 1
                }
            }
        }

        //初始化状态
        val mktId = when (filter.marketType) {
            // This is the reverse mapping, so any `marketType` other than 0 or 1 checks the US
            // button.
            0 -> R.id.rb_mkt_total
            1 -> R.id.rb_mkt_hk
            else -> R.id.rb_mkt_us
        }
        rgMkt.check(mktId)

        // Any `stkType` other than 0 checks the selection button, matching the listener's mapping
        // where every non-total id becomes 1.
        val stkId = if (filter.stkType == 0) R.id.rb_total_stk else R.id.rb_selection
        rgStk.check(stkId)
    }

    override fun showAsDropDown(anchor: View?) {
        // A null anchor shows nothing, because the height calculation needs the anchor's screen
        // position.
        if (anchor == null) {
            return
        }

        width = RadioGroup.LayoutParams.MATCH_PARENT

        val location = IntArray(2)
        //获取anchor view在屏幕中的坐标
        anchor.getLocationOnScreen(location)
        val rawAnchorY = location[1] + anchor.height
        // For example, a screen height of 2000 and an anchor bottom at screen y 300 give a popup
        // height of 1700.
        val popupHeight = DisplayUtils.getScreenSize(anchor.context)[1] - rawAnchorY
        height = popupHeight

        super.showAsDropDown(anchor, 0, 0)
    }

}

/*
 * Fixed-size popup (192 by 32 dp, transparent background) that shows a quantity hint above an
 * anchor view. The hint is either a buy or sell string picked by a flag, or any text passed in.
 * The layout is inflated in init, so the lazily looked-up text view exists before any setter runs.
 */
package com.velretro.trade.module.order.place.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.velretro.trade.R
import com.sina.ggt.widget.DisplayUtils
import org.jetbrains.anko.textResource

class QtyTipsPopup(private val context: Context) : PopupWindow(context) {

    private val tipsTextView by lazy { contentView.findViewById<View>(R.id.tv_qty_tips) as TextView }

    private fun getTipView() = tipsTextView

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_order_tips_pop, null, false)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        width = DisplayUtils.dip2px(context, 192f)
        height = DisplayUtils.dip2px(context, 32f)
    }

    fun setTipByFlag(flag: String) {
        // Only the exact flag "B" picks the buy hint; every other value gives the sell hint.
        if ("B" == flag) {
            getTipView().textResource = R.string.tips_qty_buy
        } else {
            getTipView().textResource = R.string.tips_qty_sell
        }
    }

    fun setTipText(txt: String) {
        getTipView().text = txt
    }

    fun showAt(ancherView: View) {
        // Showing is skipped when the anchor is detached or the hosting activity is destroyed,
        // because the popup needs a live window to attach to.
        if (ancherView.isAttachedToWindow) {
            if (context is Activity && context.isDestroyed) {
                return
            }

            // The x offset is half the width difference, e.g. a 300 px anchor and a 200 px popup
            // give 50. The y offset lifts the popup from the anchor's bottom edge by the anchor
            // height plus the popup height less 12 dp. That places it above the anchor,
            // overlapping it by 12 dp.
            showAsDropDown(
                ancherView,
                (ancherView.width - width) / 2,
                (ancherView.height + height - DisplayUtils.dip2px(contentView.context, 12f)) * -1,
                Gravity.TOP or Gravity.CENTER_HORIZONTAL
            )
        }
    }
}

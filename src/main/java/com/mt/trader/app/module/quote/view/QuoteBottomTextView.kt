/*
 * Draws one bottom-bar button on the quote page as a centered label whose look is chosen by an
 * integer type. setType pulls text, color, size, icon, padding, background and typeface from the
 * private mappers, applies them, and stores the type in the tag. The three state setters later
 * change only the label and the top icon, so everything else keeps the look setType gave it.
 */
package com.mt.trader.app.module.quote.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import com.mt.trader.app.R
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils

class QuoteBottomTextView : AutoFontTextView {


    private fun getTypeface(type: Int): DefaultTypeFace {
        return when (type) {
            1, 2, 3 -> DefaultTypeFace.SourceHanSansCNMedium
            else -> DefaultTypeFace.SourceHanSansCNRegular
        }
    }


    /**
     * Icon types get an 8 top inset through DisplayUtils.dip2px; types 1 to 3 get no padding at
     * all.
     */
    private fun setButtonPadding(type: Int) {
        when (type) {
            1, 2, 3 -> setPadding(0, 0, 0, 0)
            else -> setPadding(0, DisplayUtils.dip2px(context, 8f), 0, 0)
        }
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Centering keeps both the label and the top compound drawable in the middle of the
        // button.
        gravity = Gravity.CENTER
    }

    fun setFloatState(float: Boolean) {
        val resources = context.resources
        text = if (float) resources.getString(R.string.float_view_cancel) else resources.getString(R.string.float_view)
        val drawable = if (float) resources.getDrawable(R.mipmap.ic_stock_float_selected) else resources.getDrawable(R.mipmap.ic_stock_float)
        // The icon goes in the top slot, and the left, right and bottom slots are cleared each
        // time.
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    /**
     * Changes only the icon; the label stays whatever it was before.
     */
    fun setNotifyState(notify: Boolean) {
        val resources = context.resources
        val drawable = if (notify) resources.getDrawable(R.mipmap.ic_stock_notify_tick) else resources.getDrawable(R.mipmap.ic_stock_notify)
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    fun setOptionalState(removeOptional: Boolean) {
        val resources = context.resources
        text = if (removeOptional) resources.getString(R.string.remove_optional) else resources.getString(R.string.add_optional)
        // With false this is the same label and icon pair that setType(7) applies.
        val drawable = if (removeOptional) resources.getDrawable(R.mipmap.stock_detail_clear_white) else resources.getDrawable(R.mipmap.ic_add_optional)
        setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    // Types 1-3 are the highlighted buttons (blue background, white text), the others are icon actions
    fun setType(type: Int) {
        // For example, setType(5) gives the diagnose_stock label in common_text_2 at size 11,
        // ic_diagnose_stock on top, an 8 top inset, a transparent background, the regular typeface
        // and tag 5.
        val resources = context.resources
        // getTextRes returns 0 for any type outside 1 to 10, and that value reaches getString
        // unchecked, so callers must keep the type in that range.
        text = resources.getString(getTextRes(type))
        setTextColor(resources.getColor(getTextColorRes(type)))
        // DIP units make 17 and 11 density-independent sizes that do not follow the user's font
        // scale.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTextSize2(type))
        // Types 1 to 3 map to icon 0 and skip this step, so any drawable already on the view is
        // left in place.
        if (getIconRes(type) > 0) {
            setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(getIconRes(type)), null, null)
        }
        setButtonPadding(type)
        setBackgroundColor(resources.getColor(getBackgroundColorRes(type)))
        setTypeface(getTypeface(type))
        tag = type
    }

    private fun getBackgroundColorRes(type: Int) = when (type) {
        1, 2, 3 -> R.color.common_blue
        else -> R.color.transparent
    }

    private fun getIconRes(type: Int): Int = when (type) {
        4 -> R.mipmap.ic_stock_float
        5 -> R.mipmap.ic_diagnose_stock
        6 -> R.mipmap.ic_stock_notify
        7 -> R.mipmap.ic_add_optional
        8 -> R.mipmap.ic_stock_more
        9 -> R.mipmap.ic_stock_sk
        10 -> R.mipmap.ic_stock_relevant_derivative
        else -> 0
    }

    /**
     * Types 1 and 5 share one label and differ only in the highlighted or icon styling.
     */
    private fun getTextRes(type: Int): Int = when (type) {
        1, 5 -> R.string.diagnose_stock
        2 -> R.string.open_account
        3 -> R.string.quote_buy
        4 -> R.string.float_view
        6 -> R.string.stock_notify
        7 -> R.string.add_optional
        8 -> R.string.quote_more
        9 -> R.string.similar_kline
        10 -> R.string.relevant_derivative
        else -> 0
    }

    private fun getTextColorRes(type: Int) = when (type) {
        1, 2, 3 -> R.color.white
        else -> R.color.common_text_2
    }

    private fun getTextSize2(type: Int) = when (type) {
        1, 2, 3 -> 17f
        else -> 11f
    }
}

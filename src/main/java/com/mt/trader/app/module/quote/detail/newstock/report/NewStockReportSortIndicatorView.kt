/*
 * Draws a vertical sort indicator of two stacked triangles, up above down, with one lit to show
 * ascending or descending order. Setting state builds the three child views on first use, finds
 * them again later by tag, and swaps the triangle backgrounds for the new state.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import com.mt.trader.app.R

class NewStockReportSortIndicatorView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttr) {

    /**
     * Starts at -1, which matches no constant, so the first assignment of 1, 2 or 3 always builds
     * the children; assigning the current value again does nothing.
     */
    var state: Int = -1
        set(value) {
            if (value != field) {
                field = value
                var upView = findViewWithTag<View>(UP_TAG)
                var downView = findViewWithTag<View>(DOWN_TAG)
                val space = findViewWithTag<View>(SPACE_TAG)
                if (upView == null) {
                    // One triangle drawable serves both arrows; the up arrow is rotated 180
                    // degrees so it points the other way.
                    upView = View(context).apply {
                        rotation = 180f
                        tag = UP_TAG
                        // Weights 3.25, 2 and 3.25 split the height 8.5 ways, e.g. 34px gives 13px
                        // per arrow and 8px of space between; the fixed indices 0, 1 and 2 keep
                        // the order up, space, down.
                        this@NewStockReportSortIndicatorView.addView(this, 0, LayoutParams(LayoutParams.MATCH_PARENT, 0).also {
                            it.weight = 3.25f
                        })
                    }
                }
                if (space == null) {
                    Space(context).apply {
                        tag = SPACE_TAG
                        this@NewStockReportSortIndicatorView.addView(this, 1, LayoutParams(LayoutParams.MATCH_PARENT, 0).also {
                            it.weight = 2f
                        })
                    }
                }
                if (downView == null) {
                    downView = View(context).apply {
                        tag = DOWN_TAG
                        this@NewStockReportSortIndicatorView.addView(this, 2, LayoutParams(LayoutParams.MATCH_PARENT, 0).also {
                            it.weight = 3.25f
                        })
                    }
                }
                // Only the arrow for the current direction gets the light triangle: ascending
                // lights the up arrow, descending lights the down arrow, and none or any unknown
                // value leaves both dark.
                upView.background = resources.getDrawable(when (state) {
                    STATE_NONE -> R.drawable.icon_new_stock_report_indicator_triangle_dark
                    STATE_ASC -> R.drawable.icon_new_stock_report_indicator_triangle_light
                    STATE_DESC -> R.drawable.icon_new_stock_report_indicator_triangle_dark
                    else -> R.drawable.icon_new_stock_report_indicator_triangle_dark
                })
                downView.background = resources.getDrawable(when (state) {
                    STATE_NONE -> R.drawable.icon_new_stock_report_indicator_triangle_dark
                    STATE_ASC -> R.drawable.icon_new_stock_report_indicator_triangle_dark
                    STATE_DESC -> R.drawable.icon_new_stock_report_indicator_triangle_light
                    else -> R.drawable.icon_new_stock_report_indicator_triangle_dark
                })
            }
        }

    companion object {

        const val STATE_NONE = 1
        const val STATE_ASC = 2
        const val STATE_DESC = 3

        private const val UP_TAG = "up_arrow"
        private const val DOWN_TAG = "down_arrow"
        private const val SPACE_TAG = "space"

    }

    init {
        orientation = LinearLayout.VERTICAL
    }

}

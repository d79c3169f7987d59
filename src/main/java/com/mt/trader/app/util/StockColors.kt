/*
 * Picks a drawable or color for a price change by its sign, with positive, negative and zero each
 * getting their own resource or ARGB value. Every function compares only against 0.0, so -0.0 and
 * NaN fail both tests and take the zero branch. The JvmName annotation makes Java see these
 * top-level functions as static methods of a class named StockColors.
 */
@file:JvmName("StockColors")

package com.mt.trader.app.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import com.mt.trader.app.R
import com.soltetec.android.kotlin.ext.color

fun getUpDownDrawable(context: Context, change: Double): Drawable {
    return when {
        // Each call loads the drawable from resources again, so callers get a drawable for that
        // call rather than a cached field.
        change > 0.0 -> context.resources.getDrawable(R.drawable.bg_common_stock_updown_zhang)
        change < 0.0 -> context.resources.getDrawable(R.drawable.bg_common_stock_updown_die)
        else -> context.resources.getDrawable(R.drawable.bg_common_stock_updown_ping)
    }
}

fun getUpDownBoxColor(context: Context, change: Double): Int {
    return when {
        change > 0.0 -> context.resources.getColor(R.color.ggt_stock_red_color)
        change < 0.0 -> context.resources.getColor(R.color.ggt_stock_green_color)
        else -> context.resources.getColor(R.color.ggt_stock_box_black_color)
    }
}

/**
 * The colors are fixed #AARRGGBB strings rather than resources, so resource qualifiers cannot
 * change them, and parseColor runs on every call.
 */
fun getChangeBackgroundColor(change: Double): Int {
    return when {
        change > 0.0 -> Color.parseColor("#FFFCF6F3")
        change < 0.0 -> Color.parseColor("#FFF5FAF5")
        else -> Color.parseColor("#FFF5F6F9")
    }
}

fun getChangeTextColor(change: Double): Int {
    return when {
        change > 0.0 -> Color.parseColor("#FFF44849")
        change < 0.0 -> Color.parseColor("#FF229E61")
        else -> Color.parseColor("#FF707A8D")
    }
}

/**
 * The same sign rule as the other functions, but the color is read through the context.color
 * extension instead of resources.getColor.
 */
fun getCommonUpDownColor(context: Context, change: Double): Int {
    return when {
        change > 0.0 -> context.color(R.color.common_zhang)
        change < 0.0 -> context.color(R.color.common_die)
        else -> context.color(R.color.common_ping)
    }
}

fun getPercentTextColor(context: Context, change: Double): Int {
    return when {
        change > 0.0 -> context.resources.getColor(R.color.ggt_stock_up_percent_text_color)
        change < 0.0 -> context.resources.getColor(R.color.ggt_stock_down_percent_text_color)
        else -> context.resources.getColor(R.color.ggt_stock_draw_percent_text_color)
    }
}

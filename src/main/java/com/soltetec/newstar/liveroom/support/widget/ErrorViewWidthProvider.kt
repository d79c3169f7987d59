/*
 * Supplies a fixed width of 120dp, converted to pixels with the error view's own context, through
 * either invoke or the named getter.
 */
package com.soltetec.newstar.liveroom.support.widget

import app.util.DensityUtils

/**
 *
 * 错误视图的宽度
 */
class ErrorViewWidthProvider(private val errorView: LiveRoomErrorView) : Function0<Int> {
    override fun invoke(): Int {
        return getErrorViewWidth()
    }

    fun getErrorViewWidth() = DensityUtils.dp2px(errorView.context, 120f)
}

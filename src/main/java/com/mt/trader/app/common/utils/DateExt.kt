package com.mt.trader.app.common.utils

import com.mt.trader.app.util.TimeUtil

/**
 * Date checks on a "yyyy-MM-dd" string, as TimeUtil makes them.
 */
fun String.isFutureDate(): Boolean = TimeUtil.isFutureDate(this)

fun String.isTodayDate(): Boolean = TimeUtil.isTodayDate(this)

/*
 * Enumerates five PageEvent constants, one for each kind of separate page event.
 */
package com.nortevio.quotation.list.gm.function.event

/**
 * Desc: 页面单独发生的一些事件
 */
enum class PageEvent {
    NBX,

    CHART,

    FLOW,

    CALDETAIL,

    CALENDAR
}

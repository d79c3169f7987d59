/*
 * Callbacks that CalendarPageHolder sends to every registered observer when it refreshes or
 * changes page.
 */
package com.nortevio.quotation.widget.calendar

interface CalendarObserver {
    fun onRefresh()

    fun onPageChanged()
}

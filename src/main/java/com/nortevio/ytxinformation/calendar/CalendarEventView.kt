/*
 * Declares the states of the calendar event screen, which CalendarEventPresenter switches between
 * as a request completes.
 */
package com.nortevio.ytxinformation.calendar

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.CalendarEventBean

interface CalendarEventView : BaseView {

    fun showEmpty()

    fun showError()

    fun hideLoading()

    fun showLoading()

    fun showCalendarEvents(list: List<CalendarEventBean>)
}

/*
 * Declares the states of the calendar data screen, which CalendarDataPresenter switches between as
 * a request completes.
 */
package com.nortevio.ytxinformation.calendar

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.CalendarDataBean

interface CalendarDataView : BaseView {

    fun showEmpty()

    fun showError()

    fun hideLoading()

    fun showLoading()

    fun showCalendarData(list: List<CalendarDataBean>)
}

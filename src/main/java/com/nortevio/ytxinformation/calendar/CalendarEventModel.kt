/*
 * Fetches the calendar event list for a date from the new-stock API and moves delivery of the
 * result to the Android main thread, so subscribers can update views directly.
 */
package com.nortevio.ytxinformation.calendar

import com.nortevio.mvp.framework.model.ObservableConverter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.CalendarEventBean
import com.sina.ggt.httpprovider.data.Result
import rx.Observable

class CalendarEventModel : ObservableConverter() {

    /**
     * 获取日历事件列表
     * @param date 日期
     */
    fun fetchCalendarEventList(date: String): Observable<Result<List<CalendarEventBean>>> {
        return HttpApiFactory.getNewStockApi().getCalendarEventList(date)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }
}

/*
 * Fetches the calendar data list for a date from the new-stock API and moves delivery of the
 * result to the Android main thread, so subscribers can update views directly.
 */
package com.nortevio.ytxinformation.calendar

import com.nortevio.mvp.framework.model.ObservableConverter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.httpprovider.data.Result
import rx.Observable

class CalendarDataModel : ObservableConverter() {

    /**
     * 获取日历数据列表
     * @param date 日期
     */
    fun fetchCalendarDataList(date: String): Observable<Result<List<CalendarDataBean>>> {
        return HttpApiFactory.getNewStockApi().getCalendarDataList(date)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
    }
}

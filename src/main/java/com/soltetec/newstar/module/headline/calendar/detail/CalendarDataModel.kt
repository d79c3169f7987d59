/*
 * Fetches an indicator's calendar data list from the new-stock API and delivers it on the Android
 * main thread, so subscribers can update views directly.
 */
package com.soltetec.newstar.module.headline.calendar.detail

import com.nortevio.mvp.framework.model.ObservableConverter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

class CalendarDataModel :ObservableConverter(){
    fun fetchCalendarData(indicatorId: String): Observable<Result<List<CalendarDataBean>>> {
        return HttpApiFactory.getNewStockApi().getCalendarDataListByIndicatorId(indicatorId)
            .observeOn(AndroidSchedulers.mainThread())
    }
}

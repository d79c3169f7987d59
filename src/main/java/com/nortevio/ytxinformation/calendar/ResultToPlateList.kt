/*
 * Unwraps an API Result into its data list, used by loadPlateData before rows reach the main
 * thread.
 */
package com.nortevio.ytxinformation.calendar

import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.httpprovider.data.Result
import rx.functions.Func1

internal object ResultToPlateList : Func1<Result<List<CalendarDataBean>>, List<CalendarDataBean>> {
    override fun call(result: Result<List<CalendarDataBean>>): List<CalendarDataBean> = result.data
}

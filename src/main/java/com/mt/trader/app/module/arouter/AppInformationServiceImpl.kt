package com.mt.trader.app.module.arouter

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.mt.trader.app.module.NBApplication
import com.soltetec.superstar.routerService.AppInformationService

/**
 * ARouter looks this service up by this path, so changing it breaks every lookup that uses the old
 * path.
 */
@Route(path = "/appModule/activity/informationService")
class AppInformationServiceImpl: AppInformationService {

    /**
     * All getters and setters go straight to the NBApplication fields, so every caller shares one
     * set of calendar arrays.
     */
    override fun getCalendarData(): Array<String> {
        return NBApplication.from().calendarData
    }

    override fun getCalendarEvent(): Array<String> {
        return NBApplication.from().calendarEvent
    }

    override fun getCalendarHoliday(): Array<String> {
        return  NBApplication.from().calendarHoliday
    }

    override fun setCalendarData(data: Array<String>) {
        NBApplication.from().calendarData = data
    }

    override fun setCalendarEvent(data: Array<String>) {
        NBApplication.from().calendarEvent = data
    }

    override fun setCalendarHoliday(data: Array<String>) {
        NBApplication.from().calendarHoliday = data
    }

    override fun getApplication(): Application {
        return NBApplication.from()
    }

    /**
     * Nothing is set up here because the state lives in NBApplication.
     */
    override fun init(context: Context?) {

    }
}

/*
 * Reads and writes the calendar event and calendar data string arrays held by
 * AppInformationService. Each method looks up the service again through ARouter by its route path.
 * When navigation returns something other than that service, the getters return an empty array and
 * the setters drop the data without any sign.
 */
package com.nortevio.ytxinformation.datetime

import com.alibaba.android.arouter.launcher.ARouter
import com.soltetec.superstar.routerService.AppInformationService

/*
 * 通过ARouter获取AppInformationService，读写财经日历的数据与事件
 */

object CalendarServiceHelper {

    //财经事件
    fun getCalendarEvent2(): Array<String> {
        // Nothing is cached here, so every call repeats the route lookup.
        val service =
            ARouter.getInstance().build("/appModule/activity/informationService").navigation()
        return if (service is AppInformationService) {
            service.calendarEvent
        } else {
            arrayOf()
        }
    }

    fun setCalendarEvent2(data: Array<String>) {
        val service =
            ARouter.getInstance().build("/appModule/activity/informationService").navigation()
        // The write takes effect only if the service resolves, and the caller is not told when it
        // does not.
        if (service is AppInformationService) {
            service.calendarEvent = data
        }
    }

    //财经数据
    fun getCalendarData2(): Array<String> {
        val service =
            ARouter.getInstance().build("/appModule/activity/informationService").navigation()
        return if (service is AppInformationService) {
            service.calendarData
        } else {
            arrayOf()
        }
    }

    fun setCalendarData2(data: Array<String>) {
        val service =
            ARouter.getInstance().build("/appModule/activity/informationService").navigation()
        if (service is AppInformationService) {
            service.calendarData = data
        }
    }
}

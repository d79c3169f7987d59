/*
 * ARouter provider that exposes the Application along with settable calendar, holiday and event
 * string arrays.
 */
package com.soltetec.superstar.routerService

import android.app.Application

import com.alibaba.android.arouter.facade.template.IProvider

interface AppInformationService : IProvider {
    var calendarData: Array<String>
    var calendarHoliday: Array<String>
    var calendarEvent: Array<String>

    fun getApplication(): Application
}

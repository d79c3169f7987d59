/*
 * Exposes three string arrays held on the NBApplication singleton, and the application itself,
 * through a service registered with ARouter, so every caller reads and writes the same
 * application-wide state.
 */
package com.mt.trader.app.module.arouter

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.mt.trader.app.module.NBApplication
import com.soltetec.superstar.routerService.AppInformationService

@Route(path = "/appModule/activity/informationService")
class AppInformationServiceImpl: AppInformationService {

    /**
     * Each property reads and writes straight through to the singleton with no backing field here:
     * calendarData maps to primaryArray, calendarEvent to secondaryArray and calendarHoliday to
     * tertiaryArray.
     */
    override var calendarData: Array<String>
        get() = NBApplication.getInstance().primaryArray
        set(data) {
            NBApplication.getInstance().primaryArray = data
        }

    override var calendarEvent: Array<String>
        get() = NBApplication.getInstance().secondaryArray
        set(data) {
            NBApplication.getInstance().secondaryArray = data
        }

    override var calendarHoliday: Array<String>
        get() = NBApplication.getInstance().tertiaryArray
        set(data) {
            NBApplication.getInstance().tertiaryArray = data
        }

    override fun getApplication(): Application {
        return NBApplication.getInstance()
    }

    override fun init(context: Context?) {

    }
}

/*
 * Groups the ex and pay FinianceInfo lists, finance reports and holiday reminders for an
 * investment calendar, with three counts defaulting to zero.
 */
package com.sina.ggt.httpprovider.data

import java.util.ArrayList

data class InvestCalendarBean (var exList:ArrayList<FinianceInfo>,
                               var payList:ArrayList<FinianceInfo>,
                               var reportsList:ArrayList<FinanceReports>,
                               var holidayList:ArrayList<HolidayRemainds>, var exSum:Int=0,var paySum:Int=0,var reportSum:Int=0){

}

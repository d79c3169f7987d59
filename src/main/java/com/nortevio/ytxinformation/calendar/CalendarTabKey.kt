/*
 * Keys for calendar reminder tabs and indicator sub-pages, each carrying a string value; the
 * comments mark the data, event and holiday variants.
 */
package com.nortevio.ytxinformation.calendar

enum class CalendarTabKey(val value: String) {
    NOTIFY_TAB_DATA("notify_tab_data"),//提醒标签页-经济数据
    NOTIFY_TAB_EVENT("notify_tab_event"),//提醒标签页-事件
    NOTIFY_TAB_HOLIDAY("notify_tab_holiday"),//提醒标签页-假期
    DATA_PAGE("data_page"),//指标日历子页面-经济数据
    EVENT_PAGE("event_page"),//指标日历子页面-事件
    HOLIDAY_PAGE("holiday_page"),//指标日历子页面-假期
    WARNING_RADAR_PAGE("warning_radar_page"),


}

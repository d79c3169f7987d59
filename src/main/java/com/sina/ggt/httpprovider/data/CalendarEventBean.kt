/*
 * Holds one calendar event as mutable properties, each with a default of an empty string or zero,
 * so it can be built without arguments.
 */
package com.sina.ggt.httpprovider.data

data class CalendarEventBean(
    var category: String = "",
    var country: String = "",
    var eventContent: String = "",
    var eventTime: Long = 0,
    var flagUrl: String = "",
    var id: String = "",
    var note: String = "",
    var people: String = "",
    var region: String = "",
    var relate: String = "",
    var star: String = "",
    var timeStatus: String = ""
)

/*
 * Holds one list row for the investment calendar, either a section header or an entry, with child
 * rows, an optional stock and a selected flag.
 */
package com.nortevio.quotation.list.calendar

import com.chad.library.adapter.base.entity.SectionEntity
import com.lorneza.data.Stock
import com.sina.ggt.httpprovider.data.CalendarData

class CalendarListItem (isHeader: Boolean,
                        val sectionType: String = "",
                        headerName: String = "",
                        val type: Int = 0) : SectionEntity<CalendarData>(isHeader, headerName) {
    val children = mutableListOf<CalendarListItem>()
    var stock: Stock? = null
    var selected = false
}

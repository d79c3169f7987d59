/*
 * Keeps a free list of DateCell objects that CalendarPage reuses across rebuilds instead of
 * allocating new ones.
 */
package com.nortevio.quotation.widget.calendar

class CellPool {
    private val cells = mutableListOf<DateCell>()
    fun obtain(timeMillis: Long, type: Int): DateCell {
        return if (cells.size > 0) {
            cells.removeAt(0).apply {
                this.timeMillis = timeMillis
                this.type = type
            }
        } else {
            DateCell(timeMillis, type)
        }
    }

    fun recycle(item: DateCell) {
        // DateCell defines no equals, so contains compares identity and a cell is never pooled
        // twice.
        if (!cells.contains(item)) {
            cells.add(item)
        }
    }

    fun recycleAll(items: List<DateCell>) {
        items.forEach {
            recycle(it)
        }
    }


}

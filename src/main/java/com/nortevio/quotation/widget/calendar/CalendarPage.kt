/*
 * Models one pager page of calendar cells, laid out from Sunday. In month mode it holds a six-week
 * grid of 42 cells; in week mode it holds a single row of 7. The constructor and each shift call
 * rebuildCells, which fills cells from monthStart and records where the page's own days begin and
 * end; selectAt and selectIndex pick a cell within those bounds. previousPage and nextPage build
 * neighbours one month or one week away. The companion wraps previous, current and next pages in a
 * CalendarPageHolder sharing one CellPool, assigned after construction, so each page's first build
 * allocates fresh cells.
 */
package com.nortevio.quotation.widget.calendar

import android.graphics.Bitmap
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date

class CalendarPage(firstDayOfMonth: Date, private val weekMode: Boolean) {
    var monthStart: Date = firstDayOfMonth
        private set
    /**
     * Time of cells[0], which may come before monthStart; week steps count from it.
     */
    private var firstItemMillis = 0L
    var cellCount = 42
        private set
    /**
     * Number of leading previous-month cells, each of type -1.
     */
    private var headCount = 0
    /**
     * Index of the last cell of type 0.
     */
    private var lastIndex: Int = 0
    lateinit var lastDayOfMonth: Date
    var selectedIndex: Int = 0
        private set
    var selectedMillis = 0L
    val cells = mutableListOf<DateCell>()
    var bitmapCache: WeakReference<Bitmap>? = null
    var cellPool: CellPool? = null

    init {
        rebuildCells()
    }

    fun getFirstMillis() = firstItemMillis
    val selectedTime: Long
        get() = selectedMillis
    private fun monthsBefore(offset: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = monthStart
        calendar.add(Calendar.MONTH, offset * -1)
        return calendar.time
    }

    private fun monthsAfter(offset: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.time = monthStart
        calendar.add(Calendar.MONTH, offset)
        return calendar.time
    }

    /**
     * Counts from the first cell, which may lie before monthStart, as weeksBefore does.
     */
    private fun weeksAfter(offset: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = firstItemMillis
        calendar.add(Calendar.WEEK_OF_YEAR, offset)
        return calendar.time
    }

    /**
     * Steps back offset weeks from the first cell, which lands on a Sunday. If the Saturday
     * closing that week falls in a later month, it returns that month's 1st instead, so the page
     * begins at the month boundary. Example: a Sunday the 29th whose Saturday is the 5th yields
     * the 1st.
     */
    private fun weeksBefore(offset: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = firstItemMillis
        calendar.add(Calendar.WEEK_OF_YEAR, offset * -1)

        val temp = Calendar.getInstance()
        temp.time = calendar.time
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this advances to the Saturday of the same
        // week.
        temp.add(Calendar.DATE, 7 - temp.get(Calendar.DAY_OF_WEEK))
        val targetMonth = calendar.get(Calendar.MONTH)
        val tempMonth = temp.get(Calendar.MONTH)
        return if (targetMonth != tempMonth) {
            temp.set(Calendar.DATE, 1)
            temp.time
        } else {
            calendar.time
        }
    }

    // build a new page offset than this page
    fun previousPage(): CalendarPage {
        // The new page has no cellPool; callers assign one.
        val calendar = if (weekMode) weeksBefore(1) else monthsBefore(1)
        return CalendarPage(calendar, weekMode)
    }

    fun nextPage(): CalendarPage {
        val calendar = if (weekMode) weeksAfter(1) else monthsAfter(1)
        return CalendarPage(calendar, weekMode)
    }

    fun shiftBack(offset: Int) {
        this.monthStart = if (weekMode) weeksBefore(offset) else monthsBefore(offset)
        // reset monthStart time if end date is another month
        if (weekMode) {
            val calendar = Calendar.getInstance()
            calendar.time = this.monthStart
            val temp = Calendar.getInstance()
            temp.time = this.monthStart
            temp.add(Calendar.DATE, 7 - temp.get(Calendar.DAY_OF_WEEK))
            val targetMonth = calendar.get(Calendar.MONTH)
            val tempMonth = temp.get(Calendar.MONTH)
            if (targetMonth != tempMonth) {
                temp.set(Calendar.DATE, 1)
                this.monthStart = temp.time
            }
        }
        rebuildCells()
    }

    fun shiftForward(offset: Int) {
        this.monthStart = if (weekMode) weeksAfter(offset) else monthsAfter(offset)
        rebuildCells()
    }

    fun rebuildCells() {
        cellCount = if (weekMode) 7 else 42
        // Returns the old cells to the pool before clearing. With no pool they are dropped, as on
        // the constructor's first build.
        cellPool?.recycleAll(cells)
        cells.clear()

        val calendar = Calendar.getInstance()
        calendar.time = monthStart

        // last month's ending days
        val startPos = calendar.get(Calendar.DAY_OF_WEEK) - 1

        val temp = Calendar.getInstance()
        temp.time = monthStart
        temp.add(Calendar.DATE, startPos * -1)

        for (i in 1..startPos) {
            cells.add(createCell(temp.timeInMillis, -1))
            temp.add(Calendar.DATE, 1) // add one day
        }
        headCount = cells.size

        // current month's days
        var daySize = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // In week mode, only days up to Saturday or to the month's end count as current.
        // endDateSize is the days left in the week after monthStart. If these overrun the month,
        // the rest of the month is used: start 28 in a 30-day month gives 3. Otherwise monthStart
        // plus the rest of the week is used, and a Saturday start gives 1.
        if (weekMode) {
            val endDateSize = 7 - calendar.get(Calendar.DAY_OF_WEEK)
            if (endDateSize > 0) {
                val temp = Calendar.getInstance()
                temp.time = monthStart
                val start = calendar.get(Calendar.DAY_OF_MONTH)
                if (start + endDateSize > daySize) {
                    daySize -= start - 1
                } else {
                    daySize = endDateSize + 1
                }
            } else {
                daySize = 1
            }
        }
        // Cells carry monthStart's time of day; the companion zeroes it before constructing.
        for (i in 1..daySize) {
            cells.add(createCell(calendar.timeInMillis, 0))
            calendar.add(Calendar.DATE, 1) // add one day
        }
        lastIndex = cells.size - 1
        // In week mode this is the last current cell of the row, which may come before the month's
        // real end.
        lastDayOfMonth = Date(cells.last().timeMillis)
        // days of next month
        for (i in 1..(cellCount - cells.size)) {
            cells.add(createCell(calendar.timeInMillis, 1))
            calendar.add(Calendar.DATE, 1)
        }

        firstItemMillis = cells[0].timeMillis
    }

    private fun createCell(timeMillis: Long, type: Int): DateCell {
        return cellPool?.obtain(timeMillis, type) ?: DateCell(timeMillis, type)
    }

    /**
     * position counts from 1 at the first current cell and clamps to the last one. Example:
     * headCount 3 and a 30-day month give lastIndex 32; position 15 selects index 17, and position
     * 31 selects 32.
     */
    fun selectAt(position: Int): Long {
        if (lastIndex - headCount >= position - 1) {
            selectedIndex = headCount + position - 1
            selectedMillis = cells[selectedIndex].timeMillis
        } else {
            selectedIndex = lastIndex
            selectedMillis = cells[selectedIndex].timeMillis
        }
        return selectedMillis
    }

    /**
     * Only the list's own bounds apply; an index outside cells throws.
     */
    fun selectIndex(index: Int): Long {
        selectedIndex = index
        selectedMillis = cells[selectedIndex].timeMillis
        return selectedMillis
    }

    companion object {
        /**
         * Rebuilds a holder around another group's selected time. In week mode it starts at that
         * week's Sunday. If that Sunday is earlier than calendar2, the first occurrence of
         * monthStart's weekday in the page's month, it starts at calendar2 instead. In month mode
         * it starts at the 1st. The time is zeroed and the old selected time is carried over.
         */
        fun createGroupFrom(cache: CellPool?, group: CalendarPageHolder): CalendarPageHolder {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = group.currentPage.selectedTime

            if (group.isWeekMode) {
                calendar.set(Calendar.DAY_OF_WEEK, 1)
                val calendar2 = Calendar.getInstance()
                calendar2.time = group.currentPage.monthStart
                calendar2.set(Calendar.DAY_OF_WEEK_IN_MONTH, 1)
                if (calendar.before(calendar2)) {
                    calendar.timeInMillis = calendar2.timeInMillis
                }
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, 1)
            }
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            // One pool shared by all three pages, created when none is passed.
            val cellPool = cache ?: CellPool()
            return CalendarPage(calendar.time, group.isWeekMode).apply {
                selectedMillis = group.currentPage.selectedTime
                this.cellPool = cellPool
            }.let {
                val pre = it.previousPage().apply {
                    this.cellPool = cellPool
                }
                val next = it.nextPage().apply { this.cellPool = cellPool }
                CalendarPageHolder(it, pre, next, group.isWeekMode)
            }
        }

        /**
         * Works like createGroupFrom but starts from the current moment; in week mode it never
         * starts before the 1st of this month. refreshCurrentDay runs on the finished holder.
         */
        fun createGroup(cache: CellPool?, weekMode: Boolean): CalendarPageHolder {
            val calendar = Calendar.getInstance()
            if (weekMode) {
                calendar.set(Calendar.DAY_OF_WEEK, 1)
                val calendar2 = Calendar.getInstance()
                calendar2.set(Calendar.DAY_OF_MONTH, 1)
                if (calendar.before(calendar2)) {
                    calendar.timeInMillis = calendar2.timeInMillis
                }
            } else {
                calendar.set(Calendar.DAY_OF_MONTH, 1)
            }
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val cellPool = cache ?: CellPool()
            return CalendarPage(calendar.time, weekMode).apply {
                this.cellPool = cellPool
            }.let {
                val pre = it.previousPage().apply {
                    this.cellPool = cellPool
                }
                val next = it.nextPage().apply { this.cellPool = cellPool }
                CalendarPageHolder(it, pre, next, weekMode).apply {
                    refreshCurrentDay()
                }
            }
        }
    }
}

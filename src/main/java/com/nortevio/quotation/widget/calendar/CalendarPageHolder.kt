/*
 * Keeps three calendar pages, last, current and next, and rotates them when showPreviousMonth or
 * showNextMonth is called. Movement is limited to a range fixed at construction, from six months
 * before to six months after the current month. Each turn reuses the page that falls off one end:
 * its bitmap is freed and it is shifted to the far side. After each move or mode change, the
 * selection is copied onto all three pages and observers are told. Date rollover and mode toggling
 * rebuild the pages from the current page's cell pool.
 */
package com.nortevio.quotation.widget.calendar

import java.util.Calendar

class CalendarPageHolder(currentPage: CalendarPage, lastPage: CalendarPage, nextPage: CalendarPage, private var weekMode: Boolean) {

    var currentPage = currentPage
        private set

    var lastPage = lastPage
        private set

    var nextPage = nextPage
        private set

    /**
     * This is the day selected in month mode. In week mode it is read again from the current
     * page's selected time after every page turn.
     */
    internal var dayOfMonth: Int = 0

    private val observers = ArrayList<CalendarObserver>()
    /**
     * minTime and maxTime are inclusive bounds for isInRange and both fall at midnight, so maxTime
     * is the start of the last allowed day, not its end.
     */
    private var minTime: Long = 0
    private var maxTime: Long = 0

    val isWeekMode: Boolean
        get() = weekMode

    /**
     * In month M, the month is moved first and the day is set after. This makes minTime midnight
     * on day 1 of M-6, and maxTime midnight on the last day of M+6.
     */
    init {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        cal.add(Calendar.MONTH, -6)
        cal.set(Calendar.DAY_OF_MONTH, 1)
        minTime = cal.timeInMillis
        cal.add(Calendar.MONTH, 12)
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        maxTime = cal.timeInMillis
    }

    private fun recyclePageBitmap(page: CalendarPage) {
        if (page.bitmapCache?.get() != null) {
            page.bitmapCache?.get()?.recycle()
        }
        page.bitmapCache?.clear()
    }

    /**
     * Moves the current page's selected index step by step until its time is in range. It steps
     * forward while the time is before minTime and back while it is after maxTime. For example, a
     * Sunday before minTime moves the index from 0 to 1, and so on.
     */
    private fun adjustPosition(position: Int) {
        var pos = position
        var t = currentPage.selectIndex(pos)
        while (!isInRange(t)) {
            if (t < minTime)
                ++pos
            else
                --pos
            t = currentPage.selectIndex(pos)
        }
    }

    private fun syncSelectedDay() {
        val currentPageCal = Calendar.getInstance()
        currentPageCal.timeInMillis = currentPage.selectedTime
        dayOfMonth = currentPageCal[Calendar.DAY_OF_MONTH]
    }

    private fun refreshPages() {
        if (weekMode) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = currentPage.selectedTime
            // DAY_OF_WEEK counts Sunday as 1, so this index gives 0 for Sunday through 6 for
            // Saturday.
            val selectIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1
            lastPage.selectIndex(selectIndex)
            // Only the current page is clamped into range. The neighbouring pages get the raw
            // weekday index.
            adjustPosition(selectIndex)
            nextPage.selectIndex(selectIndex)
        } else {
            lastPage.selectAt(dayOfMonth)
            currentPage.selectAt(dayOfMonth)
            nextPage.selectAt(dayOfMonth)
        }
    }

    fun showPreviousMonth(): Boolean {
        // A page starting at or before minTime cannot go back. The return value tells the caller
        // whether another step back is still possible.
        if (currentPage.monthStart.time <= minTime) return false
        val firstPage = nextPage
        nextPage = currentPage
        currentPage = lastPage
        lastPage = firstPage

        // The page that was next becomes the new last page. Its bitmap is freed, and it is shifted
        // back 3 steps, past the two pages now ahead of it.
        recyclePageBitmap(lastPage)
        lastPage.shiftBack(3)

        if (weekMode) {
            // In week mode the day of month comes from the new current page, so dayOfMonth follows
            // the week being shown.
            syncSelectedDay()
        }
        refreshPages()
        notifyPageChanged()
        return currentPage.monthStart.time > minTime
    }

    fun isInRange(timeMillis: Long): Boolean {
        return timeMillis in minTime..maxTime
    }

    fun showNextMonth(): Boolean {
        if (currentPage.lastDayOfMonth.time >= maxTime) return false
        val lastPage = lastPage
        this.lastPage = currentPage
        currentPage = nextPage
        nextPage = lastPage

        // The old last page is reused as the new next page. It is freed and then shifted forward 3
        // steps.
        recyclePageBitmap(lastPage)
        nextPage.shiftForward(3)

        if (weekMode) {
            syncSelectedDay()
        }
        refreshPages()
        notifyPageChanged()
        return currentPage.lastDayOfMonth.time < maxTime
    }

    fun notifyPageChanged() {
        for (observer in observers) {
            observer.onPageChanged()
        }
    }

    fun notifyRefresh() {
        for (observer in observers) {
            observer.onRefresh()
        }
    }

    fun addObserver(observer: CalendarObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    fun updateOnDateChange() {
        val now = Calendar.getInstance()

        // check selectedTime
        if (now[Calendar.DAY_OF_MONTH] != dayOfMonth) {
            // The day has rolled over since the last check. The current page selects the present
            // moment, and the other pages follow through refreshPages.
            dayOfMonth = now[Calendar.DAY_OF_MONTH]
            currentPage.selectedMillis = now.timeInMillis
            refreshPages()
            notifyRefresh()
        }

        // check whether the current page still starts at the current week or month
        val startDayOfMonth = now
        // startDayOfMonth is the same Calendar object as now, so these sets also change now. now
        // is not read again after this point.
        if (weekMode) {
            startDayOfMonth.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        } else {
            startDayOfMonth.set(Calendar.DAY_OF_MONTH, 1)
        }
        startDayOfMonth.set(Calendar.HOUR_OF_DAY, 0)
        startDayOfMonth.set(Calendar.MINUTE, 0)
        startDayOfMonth.set(Calendar.SECOND, 0)
        startDayOfMonth.set(Calendar.MILLISECOND, 0)
        val firstItemMillis = currentPage.getFirstMillis()
        // If the current page already starts at this week or month, nothing more is needed.
        // Otherwise all three pages are rebuilt around today, reusing the same cell pool.
        if (firstItemMillis == startDayOfMonth.timeInMillis) return
        val holder = CalendarPage.createGroup(currentPage.cellPool, weekMode)
        currentPage = holder.currentPage
        lastPage = holder.lastPage
        nextPage = holder.nextPage
        refreshPages()
        notifyPageChanged()
    }

    fun toggleWeekMode() {
        // The mode is flipped before createGroupFrom receives this holder, so the holder it reads
        // already reports the new mode.
        weekMode = !weekMode

        // recreate pages
        val holder = CalendarPage.createGroupFrom(currentPage.cellPool, this)
        currentPage = holder.currentPage
        lastPage = holder.lastPage
        nextPage = holder.nextPage

        refreshPages()
        notifyPageChanged()
    }

    fun refreshCurrentDay() {
        val today = Calendar.getInstance()
        dayOfMonth = today[Calendar.DAY_OF_MONTH]
        currentPage.selectedMillis = today.timeInMillis
        refreshPages()
    }

    /**
     * Only month mode uses the new day. In week mode, refreshPages works from the current page's
     * selected weekday instead.
     */
    fun setDayOfMonth(dayOfMonth: Int) {
        this.dayOfMonth = dayOfMonth
        refreshPages()
    }

}

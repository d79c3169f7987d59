/*
 * Hosts a three-page ViewPager calendar with a month title and a return-to-today control.
 * setupPages must run first: it creates CalendarPageAdapter, which builds a CalendarPageHolder and
 * three reused page views bound to its previous, current and next pages. Swipes reach
 * setPrimaryItem, which snaps the pager back to the middle and shifts the holder. The holder then
 * notifies the adapter as an observer, which rebinds views and reports the current page through a
 * lambda that updates the title. Listener calls pass through a wrapper that also shows or hides
 * the return-to-today control.
 */
package com.nortevio.quotation.widget.calendar

import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.nortevio.quotation.R
import kotlinx.android.synthetic.main.layout_calendar.view.*
import java.text.SimpleDateFormat

class CalendarView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var pageAdapter: CalendarPageAdapter? = null

    internal fun getPageAdapter(): CalendarPageAdapter? = pageAdapter
    /**
     * Formats a page's monthStart as year and month for tv_date.
     */
    private var dateFormat = SimpleDateFormat("yyyy年MM月(北京时间)")
    private var shrinkHeight = 0
    private var openHeight = 0

    init {
        View.inflate(context, R.layout.layout_calendar, this)
        shrinkHeight = resources.getDimensionPixelSize(R.dimen.calendar_shrink_height)
        openHeight = resources.getDimensionPixelSize(R.dimen.calendar_open_height)
        tv_return_today.setOnClickListener {
            pageAdapter?.selectCurrent()
        }
    }

    /**
     * INVISIBLE keeps the control's space so the header does not shift, and disabling it stops
     * clicks while today is shown.
     */
    private fun updateReturnToday(time :Long){
        if (DateUtils.isToday(time)){
            tv_return_today.visibility = View.INVISIBLE
            tv_return_today.isEnabled = false
        }else{
            tv_return_today.visibility = View.VISIBLE
            tv_return_today.isEnabled = true
        }
    }

    /**
     * shrinkStart sets both the starting height and week mode; true means the short 7-cell week
     * layout.
     */
    fun setupPages(listener: CalendarListener, shrinkStart: Boolean = true) {
        vp.layoutParams.height = if (shrinkStart) shrinkHeight else openHeight
        val pageListener: CalendarListener = object : CalendarListener {
            override fun onPageSelected(page: CalendarPage) {
                listener.onPageSelected(page)
                updateReturnToday(page.selectedTime)
            }

            override fun onDateChanged(timeMillis: Long) {
                updateReturnToday(timeMillis)
                listener.onDateChanged(timeMillis)
            }
        }
        // Runs on every page change and refresh: it updates the title, then reports the page
        // through the wrapper.
        pageAdapter = CalendarPageAdapter(vp, shrinkStart, pageListener) {
            tv_date.text = dateFormat.format(it.monthStart)
            pageListener.onPageSelected(it)
        }
        vp.adapter = pageAdapter
        // A limit of 2 keeps all three pages attached, and the pager starts on the middle page,
        // which is the current one.
        vp.offscreenPageLimit = 2
        vp.currentItem = 1

        // No adapter callback has run yet, so the title and return-to-today state are set directly
        // here.
        val current = pageAdapter!!.pageGroup.currentPage
        tv_date.text = dateFormat.format(current.monthStart)
        updateReturnToday(current.selectedTime)
    }

    /**
     * Requires setupPages first. It toggles week mode, then sizes the pager from the new mode.
     */
    fun refreshLayout() {
        pageAdapter?.invalidatePages()
        val params = vp.layoutParams
        val pageGroup = pageAdapter!!.pageGroup
        params.height = if (pageGroup.isWeekMode) shrinkHeight else openHeight
        vp.layoutParams = params
    }

    fun getCurrentDate(): Long {
        // Returns 0 before setupPages has run.
        return pageAdapter?.pageGroup?.currentPage?.selectedMillis ?: 0
    }

    interface CalendarListener {
        fun onPageSelected(page: CalendarPage)
        fun onDateChanged(timeMillis: Long)
    }

    class CalendarPageAdapter(private val viewPager: ViewPager,
                              private val weekMode: Boolean,
                              private val pageListener: CalendarListener,
                              private val dateListener: (CalendarPage) -> Unit)
        : PagerAdapter(), CalendarObserver {

        /**
         * Built with no pool, so createGroup makes one shared by the three pages.
         */
        val pageGroup = CalendarPage.createGroup(null, weekMode)
        /**
         * Set once the pager first reports the middle page, so earlier setPrimaryItem calls at
         * other positions do not shift the calendar.
         */
        private var initialized = false
        /**
         * Three views reused throughout: index 0 shows the previous page, 1 the current and 2 the
         * next.
         */
        private val pageViews = mutableListOf<CalendarPageView>()

        init {
            pageGroup.addObserver(this)

            for (i in 0..2) {
                val view = LayoutInflater.from(viewPager.context)
                    .inflate(R.layout.layout_calendar_page, viewPager, false) as CalendarPageView
                view.actionListener = pageListener
                val pageInfo = when (i) {
                    0 -> pageGroup.lastPage
                    1 -> pageGroup.currentPage
                    else -> pageGroup.nextPage
                }
                view.pageGroup = pageGroup
                view.page = pageInfo
                pageViews.add(view)
            }
        }

        private fun refreshPages() {
            for (i in pageViews.indices) {
                pageViews[i].page =
                    when (i) {
                        0 -> pageGroup.lastPage
                        1 -> pageGroup.currentPage
                        else -> pageGroup.nextPage
                    }
                pageViews[i].postInvalidateOnAnimation()
            }
        }

        /**
         * Only the middle view redraws, and the page bindings stay as they are.
         */
        override fun onRefresh() {
            pageViews[1].postInvalidate()
            dateListener(pageGroup.currentPage)
        }

        /**
         * The holder's pages changed, so all three views are rebound to them.
         */
        override fun onPageChanged() {
            refreshPages()
            dateListener(pageGroup.currentPage)
        }

        fun selectCurrent() {
            pageGroup.updateOnDateChange()
        }

        fun invalidatePages() {
            pageGroup.toggleWeekMode()
            pageViews.forEach {
                it.postInvalidateOnAnimation()
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // The same view instances return, and adding one that still has a parent would throw.
            if (pageViews[position].parent == null) {
                container.addView(pageViews[position])
            }
            return pageViews[position]
        }

        override fun isViewFromObject(view: View, item: Any): Boolean = view == item

        override fun getCount(): Int = 3

        /**
         * Endless paging: after a swipe lands on 0 or 2, the pager jumps back to 1 without
         * animation and the holder shifts one step, so the middle view shows the new current page.
         * Example: a swipe to 2 calls showNextMonth.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
            super.setPrimaryItem(container, position, item)
            if (position == 1) {
                initialized = true
            }
            if (initialized && position != 1) {
                viewPager.setCurrentItem(1, false) // reset to normal state
                if (position > 1) pageGroup.showNextMonth()
                else pageGroup.showPreviousMonth()
            }
        }
    }
}

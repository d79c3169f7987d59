/*
 * Shows a strip of day tabs linked to a ViewPager of per-day pages, for the kind of calendar page
 * named by the pageType argument. The strip first uses the shared titles range. Picking a date in
 * the dialog rebuilds the range as dates, passes it to CalendarServiceHelper and to the adapter,
 * and a later CalendarResultHolder event restyles every tab from dates and reselects position 15.
 * Each title is a dash-separated year, month and day, then a pipe and a week label. onCreate must
 * set pageType before setupViewPager reads it, and the adapter must exist before the date listener
 * can run.
 */
package com.nortevio.ytxinformation.calendar

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import common.util.date.DateUtils
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.ytxinformation.R
import com.nortevio.ytxinformation.datetime.CalendarServiceHelper
import com.nortevio.ytxinformation.datetime.CalendarUtils
import com.google.android.material.tabs.TabLayout
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.ToastUtils
import kotlinx.android.synthetic.main.layout_calendar_page_date.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.textColor

/**
 * Listens on EventBus from onCreate until onDestroy; the NBS annotation and calls only feed
 * session tracing and do not affect the calendar logic.
 */
@NBSInstrumented
class CalendarDataFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {

    /**
     * Assigned in setupViewPager, which runs before the calendar click listener is installed, so
     * onDateSet always finds it initialized.
     */
    private lateinit var adapterDay: CalendarDayDataAdapter

    /**
     * Stays uninitialized until the user picks a date; notify checks this and ignores events until
     * then.
     */
    private lateinit var dates: Array<String>
    /**
     * Read from the "pageType" argument in onCreate, defaulting to an empty string, which matches
     * neither page branch in onDateSet.
     */
    private lateinit var pageType: String

    /**
     * Marks every first-of-month tab by showing its month label in the highlight colour, without a
     * background or pager change, because flag is false.
     */
    private fun initTabSelection() {
        titles.forEachIndexed { index, itemInfo ->
            val day = itemInfo.split("|")[0].split("-")[2]
            if (day == "1") {
                updateTabView(day_tab_layout.getTabAt(index), null, false)
            }
        }
    }

    /**
     * date is mutable: onDateSet overwrites it, so the next dialog opens on the last accepted pick
     * instead of today.
     */
    private inner class DayClickListener(var date: String) : View.OnClickListener {
        override fun onClick(v: View?) {
            // DatePickerDialog takes a zero-based month, hence the minus one; toInt also accepts
            // zero-padded parts such as "03".
            DatePickerDialog(
                context!!,
                R.style.MyDatePickerDialogTheme,
                DateSetListener(),
                date.split("-")[0].toInt(),
                date.split("-")[1].toInt() - 1,
                date.split("-")[2].toInt()
            ).show()
        }

        private inner class DateSetListener : DatePickerDialog.OnDateSetListener {

            /**
             * monthOfYear arrives zero-based and is shifted by one before every comparison and
             * before building the new date.
             */
            override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                val nowDate = DateUtils.formatYmdNoZero(System.currentTimeMillis())
                val nowYear = nowDate.split("-")[0]
                val nowMonth = nowDate.split("-")[1]
                val nowDay = nowDate.split("-")[2]
                // Reject dates earlier than one year before today
                if (year <= nowYear.toInt() - 1) {
                    // Example, with today as month 5 day 10 of year N: any year before N-1 fails
                    // here; month 4 of N-1 fails the next check; month 5 day 9 of N-1 fails the
                    // day check; month 5 day 10 of N-1 is accepted. Later dates are not limited.
                    if (year != nowYear.toInt() - 1) {
                        showDataLimitToast()
                        return
                    }
                    if (monthOfYear + 1 < nowMonth.toInt()) {
                        showDataLimitToast()
                        return
                    }
                    if (monthOfYear + 1 == nowMonth.toInt() && dayOfMonth < nowDay.toInt()) {
                        showDataLimitToast()
                        return
                    }
                }
                // Built without zero padding, in the same form that formatYmdNoZero gives for
                // today.
                date = year.toString() + "-" + (monthOfYear + 1) + "-" + dayOfMonth

                dates =
                        CalendarUtils.getDateRangeFrom(date)
                // Only the data and event pages push the new range to the service helper; any
                // other pageType only updates the adapter titles.
                if (pageType == CalendarTabKey.DATA_PAGE.value) {
                    CalendarServiceHelper.setCalendarData2(dates)
                } else if (pageType == CalendarTabKey.EVENT_PAGE.value) {
                    CalendarServiceHelper.setCalendarEvent2(dates)
                }

                adapterDay.updateTitles(pageType, dates)
            }
        }
    }

    private fun setupCalendarClick() {
        // The formatted date is split and parsed with toInt by DayClickListener, so zero padding
        // here does no harm.
        val todayDate = DateUtils.formatYmd(System.currentTimeMillis())
        rl_calendar.setOnClickListener(DayClickListener(todayDate))
    }


    private fun setupViewPager() {
        adapterDay = CalendarDayDataAdapter(
            context!!,
            pageType,
            childFragmentManager,
            titles
        )

        day_view_page.adapter = adapterDay
        // Keeps three pages on each side of the current one alive, so nearby days are not rebuilt
        // on every swipe.
        day_view_page.offscreenPageLimit = 3
        day_tab_layout.setupWithViewPager(day_view_page)
        // Custom views are attached only after setupWithViewPager, because that call rebuilds the
        // tabs from the adapter.
        for (i in 0 until day_tab_layout.tabCount) {
            day_tab_layout.getTabAt(i)?.customView = adapterDay.createTabView(i)

        }
        // Position 15 is the tab this fragment treats as the default selection, both here and in
        // notify.
        val t = day_tab_layout.getTabAt(15)
        updateTabView(t, null, true)
        t?.select()
        initTabSelection()
        // Added after the initial select, so that select does not fire onTabSelected;
        // updateTabView is called directly just above instead.
        day_tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabView(tab, null, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                refreshTabStyle(tab, null)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }
        })
    }

    /**
     * When tit is given, month and day text are rewritten from tit at the tab position, but the
     * week text is not; notify calls refreshTabStyle first, which does rewrite it. With flag true
     * the tab also gets the selected background and the pager moves to its position.
     */
    private fun updateTabView(tab: TabLayout.Tab?, tit: Array<String>?, flag: Boolean) {
        val month = tab?.customView?.findViewById<TextView>(R.id.month)
        val day = tab?.customView?.findViewById<TextView>(R.id.day)
        val week = tab?.customView?.findViewById<TextView>(R.id.week)
        tit?.let {
            val dateInfo = it[tab!!.position]
            month?.text = dateInfo.split("|")[0].split("-")[1] + "/"
            day?.text = dateInfo.split("|")[0].split("-")[2]
            month?.textColor = R.color.common_text_5
        }
        month?.visibility = View.VISIBLE
        month?.textColor = ContextCompat.getColor(context!!, R.color.common_text_5)
        day?.textColor = ContextCompat.getColor(context!!, R.color.common_text_5)
        week?.textColor = ContextCompat.getColor(context!!, R.color.common_text_5)
        if (flag) {
            tab?.customView?.background = context?.resources?.getDrawable(R.drawable.item_calendar_bg)
            day_view_page.currentItem = tab!!.position
        }
    }

    /**
     * Undoes the selected look by clearing the background, then keeps the month label and the
     * highlight colour only for first-of-month tabs or tabs whose week label is "今天"; all other
     * tabs are hidden-month and use common_text_3.
     */
    private fun refreshTabStyle(tab: TabLayout.Tab?, tit: Array<String>?) {
        tab?.customView?.background = null
        val month = tab?.customView?.findViewById<TextView>(R.id.month)
        val day = tab?.customView?.findViewById<TextView>(R.id.day)
        val week = tab?.customView?.findViewById<TextView>(R.id.week)
        tit?.let {
            val dateInfo = it[tab!!.position]
            month?.text = dateInfo.split("|")[0].split("-")[1] + "/"
            day?.text = dateInfo.split("|")[0].split("-")[2]
            week?.text = dateInfo.split("|")[1]
        }

        month?.visibility =
                if (day?.text == "1" || week?.text == "今天") View.VISIBLE else View.GONE
        if (day?.text.toString() == "1" || week?.text.toString() == "今天") {
            month?.textColor = ContextCompat.getColor(context!!, R.color.common_text_5)
            day?.textColor = ContextCompat.getColor(context!!, R.color.common_text_5)
            week?.textColor = ContextCompat.getColor(context!!, R.color.common_text_5)
        } else {
            month?.textColor = ContextCompat.getColor(context!!, R.color.common_text_3)
            day?.textColor = ContextCompat.getColor(context!!, R.color.common_text_3)
            week?.textColor = ContextCompat.getColor(context!!, R.color.common_text_3)
        }
    }

    fun showDataLimitToast() {
        ToastUtils.show("财经日历仅支持查看最近1年的数据")
    }

    companion object {

        /**
         * Computed once when the companion object is first used and shared by every instance, so
         * the initial strip keeps that range for the life of the process.
         */
        private val titles = CalendarUtils.getDateRange()

        /**
         * The "pageType" key must match the one read back in onCreate.
         */
        fun newInstance(pageType: String): Fragment {
            val fragment = CalendarDataFragment()
            val argument = Bundle()
            argument.putString("pageType", pageType)
            fragment.arguments = argument

            return fragment
        }
    }


    /**
     * Every registered instance reacts, whatever its pageType. Each of the three branches restyles
     * all tabs from dates, reselects tab 15, and then posts the page key that matches the notify
     * key it handled.
     */
    @Subscribe
    fun notify(event: CalendarResultHolder) {
        // Returns early before any date pick, and when the synthetic view lookup gives null
        // because the view is gone.
        if (!::dates.isInitialized || day_tab_layout == null) return

        if (event.result == CalendarTabKey.NOTIFY_TAB_DATA) {
            for (i in 0 until day_tab_layout.tabCount) {
                val tab = day_tab_layout.getTabAt(i)
                refreshTabStyle(tab, dates)
                if (tab?.position == 15) {
                    updateTabView(tab, dates, true)
                    tab.select()
                }
            }
            // The posted event carries a page key, not one of the three NOTIFY_TAB keys this
            // method checks.
            EventBus.getDefault().post(CalendarResultHolder(CalendarTabKey.DATA_PAGE))
        }
        if (event.result == CalendarTabKey.NOTIFY_TAB_EVENT) {
            for (i in 0 until day_tab_layout.tabCount) {
                val tab = day_tab_layout.getTabAt(i)
                refreshTabStyle(tab, dates)
                if (tab?.position == 15) {
                    updateTabView(tab, dates, true)
                    tab.select()
                }
            }
            EventBus.getDefault().post(CalendarResultHolder(CalendarTabKey.EVENT_PAGE))
        }
        if (event.result == CalendarTabKey.NOTIFY_TAB_HOLIDAY) {
            for (i in 0 until day_tab_layout.tabCount) {
                val tab = day_tab_layout.getTabAt(i)
                refreshTabStyle(tab, dates)
                if (tab?.position == 15) {
                    updateTabView(tab, dates, true)
                    tab.select()
                }
            }
            EventBus.getDefault().post(CalendarResultHolder(CalendarTabKey.HOLIDAY_PAGE))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this::class.java.name)
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy, so the fragment keeps receiving events
        // while its view is torn down and rebuilt.
        EventBus.getDefault().register(this)
        pageType = requireArguments().getString("pageType", "")
        NBSFragmentSession.fragmentOnCreateEnd(this::class.java.name)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this::class.java.name,
            "com.nortevio.ytxinformation.calendar.CalendarDataFragment",
            container
        )
        val view = inflater.inflate(R.layout.layout_calendar_page_date, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this::class.java.name,
            "com.nortevio.ytxinformation.calendar.CalendarDataFragment"
        )
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViewPager must come first: the click listener set up next uses adapterDay.
        setupViewPager()
        setupCalendarClick()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(
            this::class.java.name,
            isVisible
        )
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            this::class.java.name,
            "com.nortevio.ytxinformation.calendar.CalendarDataFragment"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            this::class.java.name,
            "com.nortevio.ytxinformation.calendar.CalendarDataFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            this::class.java.name,
            "com.nortevio.ytxinformation.calendar.CalendarDataFragment"
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            this::class.java.name,
            "com.nortevio.ytxinformation.calendar.CalendarDataFragment"
        )
    }

    /**
     * Visibility is reported to session tracking before the base class updates its hint.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this::class.java.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}

/*
 * Hosts the investment calendar screen: a date calendar, category tabs, a filter popup and a list
 * of `CalendarListItem` rows. Date changes, tab picks and filter confirmations each go to the view
 * model, which reloads the list. List status codes then switch `pc` between content, error and
 * empty. `quoteLiveData` sends back adapter positions, and only those rows are redrawn.
 */
package com.nortevio.quotation.list.calendar

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nortevio.arch.ListVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.DateFormats
import com.nortevio.quotation.widget.calendar.CalendarPage
import com.nortevio.quotation.widget.calendar.CalendarView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.widget.ProgressContent
import common.date.util.isToday
import kotlinx.android.synthetic.main.invest_calendar_list_fragment.*

class InvestCalendarListFragment : ListVMFragment<CalendarListItem, InvestCalendarListViewModel>() {

    private var titleBar: ConstraintLayout? = null
    private var titleView: TextView? = null
    private var backIcon: ImageView? = null
    // The order of these titles fixes the tab positions that `onTabSelected` and
    // `headerClickListener` rely on.
    private val tabTitles = arrayOf("全部", "权息", "财报", "休市")

    override fun getLayoutResId(): Int {
        return R.layout.invest_calendar_list_fragment
    }

    private fun bindViews(view: View) {
        backIcon = view.findViewById(R.id.iv_back_icon)
        titleView = view.findViewById(R.id.tv_center_title)
        titleBar = view.findViewById(R.id.cl_title_bar)

        backIcon?.click { activity?.finish() }

        titleView?.text = "投资日历"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupCalendar()


        tv_filter.setOnClickListener {
            // The popup edits the view model's own filter object directly, so confirm only has to
            // trigger `refresh`.
            val win = CalendarFilterPopup(requireActivity(), viewModel!!.filter).apply {
                listener = {
                    viewModel!!.refresh()
                }
            }
            // Anchoring to the title bar makes the popup cover everything below it.
            win.showAsDropDown(titleBar)
        }

        // The tabs are added before the listener is registered, so the first tab's automatic
        // selection never reaches `setFilterType`.
        for (tabTitle in tabTitles) {
            tab_layout.addTab(tab_layout.newTab().apply {
                text = tabTitle
            })
        }
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions 0 to 2 map to 1001 to 1003, and any other position, including a null
                // tab, maps to 1004.
                val filterType = when (tab?.position) {
                    0 -> 1001
                    1 -> 1002
                    2 -> 1003
                    else -> 1004
                }
                viewModel!!.setFilterType(filterType)
            }
        })
        pc.apply {
            // The listener stretches `pc` to at least the height of `sv` minus the tab and filter
            // rows, and it only ever grows. For example, an `sv` of 1200 with rows of 100 and 80
            // gives a minimum of 1020.
            addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
                if (v.height > 0) {
                    val progressContent = pc
                    val lp = progressContent.layoutParams
                    val h = tab_layout.height + ll_filter.height
                    if (lp.height < sv.height - h) {
                        lp.height = sv.height - h
                    }
                    progressContent.layoutParams = lp
                }
            }
            setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
                override fun onErrorClick() {
                    viewModel!!.finishLoading(false)
                }

                override fun onEmptyClick() {

                }
            })
        }
        // Any exception here, including one thrown when `quoteLiveData` is null, is caught and
        // printed, so the screen runs on without per-row updates.
        try {
            viewModel?.quoteLiveData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(object : Observer<List<Int>> {
                override fun onChanged(t: List<Int>?) {
                    // Each emitted value is an adapter position, and each one gets its own
                    // `notifyItemChanged` call.
                    t?.forEach {
                        adapter.notifyItemChanged(it)
                    }
                }

            }))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun createAdapter(): BaseQuickAdapter<CalendarListItem, *> {
        return InvestCalendarListAdapter().apply {
            // A 1002 header opens `FinanceInfoListActivity` only when tab 1 is already selected;
            // otherwise it just switches to tab 1. A 1003 header switches to tab 2, a 1004 header
            // to tab 3, and any other type, such as 1001, does nothing.
            headerClickListener = { item ->
                when (item.type) {
                    1002 -> {//权息
                        if (tab_layout.selectedTabPosition == 1) {//已经是权息tab
                            FinanceInfoListActivity.start(requireActivity(),
                                viewModel!!.calendarModel!!, viewModel!!.filter)
                        } else {
                            tab_layout.getTabAt(1)?.select()
                        }
                    }
                    1003 -> {//财报
                        tab_layout.getTabAt(2)?.select()
                    }
                    1004 -> {//休市
                        tab_layout.getTabAt(3)?.select()
                    }

                }
            }
        }
    }

    override fun createRecyclerView(): RecyclerView {
        return rv.apply {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            adapter = this@InvestCalendarListFragment.adapter
        }
    }


    override fun onStatusChanged(status: Int) {
        super.onStatusChanged(status)
        // Only statuses 1, 2 and 4 change `pc`; any other status leaves it as it is.
        when (status) {
            1 -> pc.showContent()
            2 -> pc.showError()
            4 -> pc.showEmpty()
        }
    }

    private fun setupCalendar() {
        // Both page swipes and single date picks send the chosen time to the view model and
        // refresh the date label.
        calendar.setupPages(object : CalendarView.CalendarListener {
            override fun onPageSelected(page: CalendarPage) {
                viewModel!!.setSelectedTime(page.selectedTime)
                showDate(page.selectedTime)
            }

            override fun onDateChanged(date: Long) {
                viewModel!!.setSelectedTime(date)
                showDate(date)
            }
        })


        //初始化viewModel的selectedTime
        viewModel!!.setSelectedTimeQuietly(calendar.getCurrentDate())

        //初始化日期文案
        showDate(calendar.getCurrentDate())

        //展开按钮
        view_expand.setOnClickListener {
            calendar.refreshLayout()
        }
    }


    // The label uses `DMY_FORMAT`, and today's date also gets a suffix.
    private fun showDate(date: Long) {
        if (date.isToday()) {
            tv_show_date.text = "${DateFormats.DMY_FORMAT.format(date)} (今天)"
        } else {
            tv_show_date.text = DateFormats.DMY_FORMAT.format(date)
        }
    }
}

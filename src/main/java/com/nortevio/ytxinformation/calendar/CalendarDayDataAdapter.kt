/*
 * Supplies one page fragment per day title to a FragmentPagerAdapter and builds custom tab views
 * from the same titles. Each title is a dash-separated date, a pipe, then a label. getItem passes
 * only the date part to the page, createTabView shows the month, day and label, and updateTitles
 * swaps the array and posts an EventBus notice so subscribed pages reload.
 */
package com.nortevio.ytxinformation.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.nortevio.ytxinformation.R
import org.greenrobot.eventbus.EventBus

class CalendarDayDataAdapter(
        private val context: Context,
        private val pageType: String,
        fm: FragmentManager,
        private var titles: Array<String>) : FragmentPagerAdapter(fm) {

    @SuppressLint("SetTextI18n")
    fun createTabView(position: Int): View {
        // A title without a pipe, or with fewer than three dash parts before it, throws
        // IndexOutOfBoundsException in the splits below.
        val item = titles[position]
        val tabView = LayoutInflater.from(context).inflate(R.layout.layout_calendar_item, null, false)
        val month = tabView.findViewById<TextView>(R.id.month)
        val day = tabView.findViewById<TextView>(R.id.day)
        val week = tabView.findViewById<TextView>(R.id.week)
        month.text = "${item.split("|")[0].split("-")[1]}/"
        // The day is compared as text, so only a day written exactly as "1" or a label equal to 今天
        // shows the month; "2020-03-1|x" shows "03/" while "2020-03-15|x" hides it.
        month.visibility = if (item.split("|")[0].split("-")[2] == "1" || item.split("|")[1] == "今天") View.VISIBLE else View.GONE
        day.text = item.split("|")[0].split("-")[2]
        week.text = item.split("|")[1]
        return tabView
    }

    fun updateTitles(pageType: String, titles: Array<String>) {
        this.titles = titles
        // Data and event page types map to their own notify keys, and any other type falls through
        // to the holiday key.
        val resultHolder = when {
            pageType == CalendarTabKey.DATA_PAGE.value -> CalendarResultHolder(CalendarTabKey.NOTIFY_TAB_DATA)
            //事件
            pageType == CalendarTabKey.EVENT_PAGE.value -> CalendarResultHolder(CalendarTabKey.NOTIFY_TAB_EVENT)
            //假期
            else -> CalendarResultHolder(CalendarTabKey.NOTIFY_TAB_HOLIDAY)
        }
        //切换激活刷新数据
        EventBus.getDefault().post(resultHolder)
    }

    override fun getCount(): Int = titles.size

    /**
     * Event pages get CalendarEventPageFragment, while data pages and every other type get
     * CalendarDataPageFragment; each receives the date part and its index.
     */
    override fun getItem(position: Int): Fragment = if (pageType == CalendarTabKey.DATA_PAGE.value) {
        CalendarDataPageFragment.newInstance(titles[position].split("|")[0], position)
    } else if (pageType == CalendarTabKey.EVENT_PAGE.value) {
        CalendarEventPageFragment.newInstance(titles[position].split("|")[0], position)
    } else {
        CalendarDataPageFragment.newInstance(titles[position].split("|")[0], position)
    }

    override fun getPageTitle(position: Int): CharSequence? = titles[position]
}

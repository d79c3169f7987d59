package com.nortevio.ytxinformation.calendar

import android.view.View
import com.nortevio.ytxinformation.calendar.detail.CalendarDataDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sina.ggt.httpprovider.data.CalendarDataBean

/**
 * One shared, stateless listener. It casts the tapped item to CalendarDataBean, which throws if
 * the adapter holds another type, and opens the detail screen with the tapped view's context.
 */
object CalendarItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val calendar = adapter.getItem(position) as CalendarDataBean
        val context = view.context
        CalendarDataDetailActivity.start(context, calendar)
    }

}

/*
 * Opens the detail screen for a tapped calendar row, but only when its eventContent is empty; taps
 * on rows with eventContent do nothing.
 */
package com.nortevio.ytxinformation.calendar

import android.text.TextUtils
import android.view.View
import com.nortevio.ytxinformation.calendar.detail.CalendarDataDetailActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sina.ggt.httpprovider.data.CalendarDataBean

internal object PlateItemClickHandler : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        // The item at position i is cast to CalendarDataBean, so the adapter must hold only that
        // type.
        val calendarDataBean = adapter.getItem(i) as CalendarDataBean
        if (calendarDataBean != null) {
            if (TextUtils.isEmpty(calendarDataBean.eventContent)) {
                CalendarDataDetailActivity.start(view.context, adapter.getItem(i) as CalendarDataBean)
            }
        }
    }
}

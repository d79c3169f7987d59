/*
 * Callbacks the presenter uses to switch screen states and deliver the list data.
 */
package com.soltetec.newstar.module.headline.calendar.detail

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.CalendarDataBean

interface CalendarDataDetailView :BaseView{
    fun showEmpty()
    fun showError()
    fun showContent()
    fun showLoadMoreEnd()
    fun showData(datas:List<CalendarDataBean>)
}

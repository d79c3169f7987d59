/*
 * Lists the screen states a quote-alarm presenter can push: loading, the alarm list, empty and
 * error.
 */
package app.quotealarm.view

import com.nortevio.mvp.framework.view.BaseView
import com.sina.ggt.httpprovider.data.QuoteAlarm

interface QuoteAlarmView : BaseView {
    fun showLoading()

    fun hideLoading()

    fun showQuoteAlarms(quoteAlarms: ArrayList<QuoteAlarm>)

    fun showEmpty()

    fun showError()
}

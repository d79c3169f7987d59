/*
 * Drives the calendar data screen. A load cancels any earlier request, subscribes to the model's
 * query for the date, and maps the response to the view's empty, error or data state. The latest
 * subscription is kept in a field so that a later load or onDestroy can unsubscribe it. It is also
 * passed to the base presenter through addSubscription.
 */
package com.nortevio.ytxinformation.calendar

import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription

class CalendarDataPresenter(model: CalendarDataModel, view: CalendarDataView) :
    LazyPresenter<CalendarDataModel, CalendarDataView>(model, view) {
    /**
     * Holds only the most recent request; each load replaces it, so a slow response for an earlier
     * date cannot overwrite newer data.
     */
    private var subscription: Subscription? = null

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the base teardown so an in-flight request stops delivering to the destroyed
        // view.
        unsubscribeQuietly(subscription)
    }

    private fun unsubscribeQuietly(o: Subscription?) {
        if (o != null && !o.isUnsubscribed) {
            o.unsubscribe()
        }
    }

    fun loadCalendarData(date: String,isShowLoading: Boolean) {
        if (isShowLoading) {
            view.showLoading()
        } else {
            // Cancels the previous request before the new one starts, so only one fetch is active
            // at a time.
            unsubscribeQuietly(subscription)
            subscription = model.fetchCalendarDataList(date)
                .subscribe(object : NBSubscriber<Result<List<CalendarDataBean>>>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        view.showError()
                    }

                    override fun onNext(result: Result<List<CalendarDataBean>>) {
                        view.hideLoading()
                        // Code 1 means success: a null or empty list shows the empty state and a
                        // non-empty list is shown. Any other code, like a transport error, shows
                        // the error state.
                        if (result.code == 1) {
                            if (result.data == null || result.data.isEmpty()) {
                                view.showEmpty()
                            } else {
                                view.showCalendarData(result.data)
                            }
                        } else {
                            view.showError()
                        }
                    }
                })
            addSubscription(subscription)
        }
    }
}

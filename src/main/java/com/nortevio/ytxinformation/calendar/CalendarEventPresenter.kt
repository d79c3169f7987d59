/*
 * Drives the calendar event screen. A load cancels any earlier request, subscribes to the model's
 * event query for the date, and maps the response to the view's empty, error or event-list state.
 * The latest subscription is kept in a field so that a later load or onDestroy can unsubscribe it.
 * It is also passed to the base presenter through addSubscription.
 */
package com.nortevio.ytxinformation.calendar

import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.sina.ggt.httpprovider.data.CalendarEventBean
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription

class CalendarEventPresenter(model: CalendarEventModel, view: CalendarEventView) :
    LazyPresenter<CalendarEventModel, CalendarEventView>(model, view) {
    /**
     * Holds only the most recent request; each load replaces it, so a slow response for an earlier
     * date cannot overwrite newer events.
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

    fun loadCalendarEvents(date: String,isShowLoading: Boolean) {
        if (isShowLoading) {
            view.showLoading()
        } else {
            // Cancels the previous request before the new one starts, so only one fetch is active
            // at a time.
            unsubscribeQuietly(subscription)
            subscription = model.fetchCalendarEventList(date)
                .subscribe(object : NBSubscriber<Result<List<CalendarEventBean>>>() {
                    override fun onError(exception: ApiException) {
                        super.onError(exception)
                        view.showError()
                    }

                    override fun onNext(result: Result<List<CalendarEventBean>>) {
                        view.hideLoading()
                        // Code 1 means success: a null or empty list shows the empty state and a
                        // non-empty list is shown. Any other code, like a transport error, shows
                        // the error state.
                        if (result.code == 1) {
                            if (result.data == null || result.data.isEmpty()) {
                                view.showEmpty()
                            } else {
                                view.showCalendarEvents(result.data)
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

/*
 * Drives the calendar detail screen: it fetches an indicator's data through the model and maps the
 * result onto view states. A full request cancels any earlier subscription, so only the latest
 * response reaches the view. A load-more request never fetches and only ends paging.
 */
package com.soltetec.newstar.module.headline.calendar.detail

import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription

class CalendarDataDetailPresenter(model: CalendarDataModel, view: CalendarDataDetailView) :
    LazyPresenter<CalendarDataModel, CalendarDataDetailView>(model, view) {

    private var subscription: Subscription? = null

    private fun unsubscribeIfActive(subscription: Subscription?) {
        if (subscription != null && !subscription.isUnsubscribed) {
            subscription.unsubscribe()
        }
    }

    fun requestCalendarData(indicatorId:String,loadMore: Boolean) {
        if (loadMore) {
            view.showLoadMoreEnd()
        } else {
            // Cancelling first stops a slower earlier response from overwriting newer data.
            unsubscribeIfActive(subscription)
            subscription = model.fetchCalendarData(indicatorId).subscribe(object :NBSubscriber<Result<List<CalendarDataBean>>>(){
                override fun onError(exception: ApiException) {
                    super.onError(exception)
                    view.showError()
                }

                override fun onNext(t: Result<List<CalendarDataBean>>) {
                    // Content is shown before the checks, so empty or error replaces it straight
                    // after when they apply.
                    view.showContent()
                    // Only code 1 counts as success. Null or empty data then shows the empty
                    // state.
                    if (t.code == 1) {
                        if (t.data.isNullOrEmpty()) {
                            view.showEmpty()
                        } else {
                            view.showData(t.data)
                        }
                    } else {
                        view.showError()
                    }
                }

            })
        }
    }
}

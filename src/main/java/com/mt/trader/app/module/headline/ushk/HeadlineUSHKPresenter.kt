/*
 * Loads pages of stock news for the code given to setCode and drives the headline fragment's
 * display states. refresh asks the model for the first page with timestamp 0 and replaces the
 * list. loadMore passes lastTimestamp, the sortTimestamp of the last item received, as a cursor
 * and appends the result. Each path keeps its own Subscription and cancels the earlier one before
 * subscribing again, so an older response cannot arrive after a newer request. loadMore needs a
 * refresh that delivered items first, since it reads lastTimestamp with !!.
 */
package com.mt.trader.app.module.headline.ushk

import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.module.news.StockNewsModel
import com.sina.ggt.httpprovider.data.StockNews
import rx.Subscription

class HeadlineUSHKPresenter(model: StockNewsModel?, fragment: BaseHeadlineFragment?) : LazyPresenter<StockNewsModel, BaseHeadlineFragment>(model, fragment) {

    private var refreshSubscription: Subscription? = null
    private var loadMoreSubscription: Subscription? = null
    /**
     * Stays null until a page with items arrives. hasTimestamp uses it to tell whether the list
     * already shows data.
     */
    private var lastTimestamp: Long? = null
    private var code: String? = null

    init {
        System.currentTimeMillis()
    }

    override fun showProgress2() {
        super.showProgress2()
        System.currentTimeMillis()
    }

    fun loadMore() {
        view.showSeeMore()
        view.hideNoMore()

        cancelSubscription(loadMoreSubscription)
        loadMoreSubscription = model.loadStockNews(code, lastTimestamp!!)
                .subscribe(object : NBSubscriber<List<StockNews>?>() {
                    override fun onNext(newsList: List<StockNews>?) {
                        view.hideSeeMore()
                        view.refreshAdapter()

                        // A null or empty page ends paging: the no-more footer is shown and
                        // lastTimestamp keeps its value.
                        if (newsList.isNullOrEmpty()) {
                            view.showNoMore()
                        } else {
                            view.appendNews(newsList)
                            lastTimestamp = newsList[newsList.size - 1].sortTimestamp
                        }
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)

                        view.hideSeeMore()
                        view.refreshAdapter()
                    }
                })
    }

    fun refresh(hasRefreshLoading: Boolean) {

        // When the caller passes true, no progress view is shown from here.
        if (!hasRefreshLoading) {
            view.showProgress()
        }

        cancelSubscription(refreshSubscription)
        refreshSubscription = model.loadStockNews(code, 0L)
                .subscribe(object : NBSubscriber<List<StockNews>?>() {

                    override fun onNext(newsList: List<StockNews>?) {
                        view.emptyHook()
                        // If data has already loaded, an empty first page keeps the current list
                        // and only redraws it. The empty state appears only when nothing has
                        // loaded yet.
                        if (newsList.isNullOrEmpty()) {
                            if (hasTimestamp()) {
                                view.refreshAdapter()
                                return
                            }
                            view.showEmptyState()
                            return
                        }
                        view.showContentState()
                        view.replaceNews(newsList)
                        lastTimestamp = newsList[newsList.size - 1].sortTimestamp
                    }

                    override fun onError(e: ApiException?) {
                        super.onError(e)

                        view.emptyHook()
                        // The same rule applies on error: once data has loaded, the list stays and
                        // the error state is skipped.
                        if (hasTimestamp()) {
                            view.refreshAdapter()
                            return
                        }
                        view.showErrorState()
                    }

                })
    }

    private fun hasTimestamp(): Boolean {
        return lastTimestamp != null
    }


    /**
     * A null or already unsubscribed subscription is left as it is.
     */
    private fun cancelSubscription(subscription: Subscription?) {
        if (null != subscription) {
            if (!subscription.isUnsubscribed) {
                subscription.unsubscribe()
            }
        }
    }

    fun setCode(code: String?) {
        this.code = code
    }

}

/*
 * Drives the similar-kline screen by running two separate requests for one stock code. One fetches
 * the stock's recent daily klines, maps them through KlineResponseMapper and passes the SimQuote
 * to showQuote. The other searches for similar charts and turns the first match of each group into
 * list items for showItems. Each load first cancels the requests of the load before it, and every
 * subscription is registered with the base presenter so it can be dropped on destroy.
 */
package com.mt.trader.app.module.similarKline

import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.extensions.ResultCallbacks
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lorneza.httpprovider.ApiFactory
import com.mt.trader.app.module.similarKline.data.SimFooterData
import com.mt.trader.app.module.similarKline.data.SimViewData
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.sina.ggt.httpprovider.data.simk.SimKlineResult
import com.sina.ggt.httpprovider.data.simk.SimQuote
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SimilarKlinePresenter(view: SimilarKlineView?)
    : NBMvpPresenter<SimilarKlineRemote, SimilarKlineView>(SimilarKlineRemote(), view) {

    /**
     * Drops the requests registered through addSubscription when the presenter is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        unsubscribe()
    }

    fun loadSimilarKlines(code: String?) {
        if (code == null) {
            return
        }
        // Cancels the requests of an earlier call first, so a previous code's results are not
        // delivered after a new load starts.
        unsubscribe()

        view.showLoading()

        val quoteObservable = fetchQuoteData(code)
        val callbacks = ResultCallbacks<SimQuote>()
        // Only a success handler is set, so loading is hidden only when the quote arrives; errors
        // get just the base subscriber handling in QuoteSubscriber.
        callbacks.onSuccess {
            view.hideLoading()
            view.showQuote(it)
        }
        var observable = quoteObservable
        // fetchQuoteData already switches to the main thread, and these flags can add an io
        // subscription and another main-thread switch on top of it.
        if (callbacks.subscribeOnIo) {
            observable = quoteObservable.subscribeOn(Schedulers.io())
        }
        // The main-thread switch is applied on top of the io subscription
        if (callbacks.observeOnMain) {
            observable = observable.observeOn(AndroidSchedulers.mainThread())
        }
        addSubscription(observable.subscribe(QuoteSubscriber(callbacks)))

        addSubscription(model.searchSimilarKline(code).subscribe(object : NBSubscriber<SimKlineResult>() {
            override fun onNext(t: SimKlineResult?) {
                // A missing result or an empty source kline list counts as no match, which is a
                // different view state from an empty list.
                if (t == null || t.oriKline.isNullOrEmpty()) {
                    view.showNoSimilarKline()
                    return
                }

                val source = SimQuote(t.securityCode, t.securityName, t.oriKline!!)

                val items = arrayListOf<MultiItemEntity>()

                // Each group adds at most one item, built from its first instance and that
                // instance's first section, so simSections must not be empty. Items follow the
                // group order hySimInst, gnSimInst, dySimInst, then data.
                if (!t.hySimInst.isNullOrEmpty()) {
                    val similarKline = t.hySimInst!!.get(0)
                    items.add(SimViewData("同行业相似", similarKline.securityCode, similarKline.securityName, similarKline.simRatio, similarKline.simSections.get(0), similarKline.klines))
                }
                if (!t.gnSimInst.isNullOrEmpty()) {
                    val similarKline = t.gnSimInst!!.get(0)
                    items.add(SimViewData("同概念相似", similarKline.securityCode, similarKline.securityName, similarKline.simRatio, similarKline.simSections.get(0), similarKline.klines))
                }
                if (!t.dySimInst.isNullOrEmpty()) {
                    val similarKline = t.dySimInst!!.get(0)
                    items.add(SimViewData("同地区相似", similarKline.securityCode, similarKline.securityName, similarKline.simRatio, similarKline.simSections.get(0), similarKline.klines))
                }
                if (!t.data.isNullOrEmpty()) {
                    val similarKline = t.data!!.get(0)
                    items.add(SimViewData("其他相似", similarKline.securityCode, similarKline.securityName, similarKline.simRatio, similarKline.simSections.get(0), similarKline.klines))
                }

                // This branch runs only when all four groups are null or empty.
                if (items.isEmpty()) {
                    view.showEmpty()
                    return
                }
                // Add footer
                items.add(SimFooterData())

                // The footer is always the last item, so two matching groups, for example, give
                // three items.
                view.showItems(items)
            }

            // A failed search shows only the error state and leaves the separate quote request
            // running.
            override fun onError(e: ApiException?) {
                view.showError()
            }
        }))

    }

    /**
     * The code needs at least two characters, because the first two are sent as one argument and
     * the rest as another. The end time is the current time in seconds.
     */
    private fun fetchQuoteData(code: String): Observable<SimQuote> {
        return ApiFactory.getHqApi().getKline("KLINE", code.substring(0, 2), code.substring(2), "Day", 0, System.currentTimeMillis() / 1000, "-50").map(KlineResponseMapper<Any?, Any?>(code)).observeOn(AndroidSchedulers.mainThread())
    }
}

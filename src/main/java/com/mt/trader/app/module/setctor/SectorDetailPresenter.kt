/*
 * Polls a sector's detail over HTTP, once at once and then every 30 seconds, and passes each
 * non-null result to the view on the Android main thread. loadSectorDetail cancels any earlier
 * polling before it starts a new one, so at most one subscription is active. onPause and onDestroy
 * cancel it, and polling only resumes when loadSectorDetail is called again. A failed request
 * becomes a null result that is skipped, so a single failure does not end the interval stream.
 */
package com.mt.trader.app.module.setctor

import android.text.TextUtils
import com.nortevio.mvp.framework.model.BaseModel
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.SectorDetail
import java.util.concurrent.TimeUnit

class SectorDetailPresenter(view: SectorDetailView) : NBMvpPresenter<BaseModel, SectorDetailView>(null, view) {

    /**
     * Handle of the current polling stream; it is replaced on each load and cancelled on pause and
     * destroy.
     */
    private var subscription: rx.Subscription? = null

    fun loadSectorDetail(sectorCode: String?) {
        // A null or empty code returns before the unsubscribe below, so any polling already
        // running goes on.
        if (TextUtils.isEmpty(sectorCode)) {
            return
        }
        // Cancels the previous poll so that two calls do not leave two timers running.
        subscription?.unsubscribe()
        // Poll the sector detail immediately and then every 30 seconds
        subscription = rx.Observable.interval(0, 30, TimeUnit.SECONDS)
                .flatMap(SectorDetailFetcher(sectorCode))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : NBSubscriber<Result<SectorDetail>>() {
                    override fun onError(e: ApiException?) {
                        super.onError(e)
                    }

                    override fun onNext(result: Result<SectorDetail>?) {
                        // A null item means the request failed and NullErrorMapper replaced the
                        // error, so nothing is shown for that tick.
                        if (null == result) {
                            return
                        }
                        view.showSectorDetail(result.data)
                    }
                })
    }

    /**
     * Turns each interval tick into a new request for the same code; the tick value itself is
     * ignored.
     */
    internal class SectorDetailFetcher(private val sectorCode: String?) : rx.functions.Func1<Long, rx.Observable<out Result<SectorDetail>>> {

        override fun call(tick: Long?): rx.Observable<out Result<SectorDetail>> {
            // Because the error is mapped inside flatMap, only this one request ends, and the
            // outer interval keeps firing.
            return HttpApiFactory.getQuoteListApi()
                    .querySectorDetail(sectorCode)
                    .onErrorReturn(NullErrorMapper)
        }

        internal object NullErrorMapper : rx.functions.Func1<Throwable, Result<SectorDetail>> {
            override fun call(e: Throwable?): Result<SectorDetail>? {
                return null
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }

    override fun onPause() {
        super.onPause()
        // Pausing ends polling for good, and a later loadSectorDetail call is needed to restart
        // it.
        subscription?.unsubscribe()
    }
}

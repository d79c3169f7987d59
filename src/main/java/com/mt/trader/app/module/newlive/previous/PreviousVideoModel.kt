/*
 * Loads one page of previous videos for a room from the live API, PageSize items at a time, and
 * unwraps the Result envelope to its list. The request runs on the IO scheduler, and results are
 * delivered on the Android main thread.
 */
package com.mt.trader.app.module.newlive.previous

import com.nortevio.mvp.framework.model.ObservableConverter
import com.mt.trader.app.module.support.http.data.NewPreviousVideo
import com.sina.ggt.httpprovider.data.Result
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

class PreviousVideoModel : ObservableConverter() {

    fun fetchPreviousVideos(roomId: String, page: Int): Observable<List<NewPreviousVideo>> {
        return LiveApiHolder.liveApi
            .getPreviousVideo(roomId, 2, page, PageSize, true, true)
            .map(ExtractVideoListFunc)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        val PageSize = 30
    }

    internal object ExtractVideoListFunc : Func1<Result<List<NewPreviousVideo>>, List<NewPreviousVideo>> {
        /**
         * Returns result.data unchanged, so the emitted list can be null when the response carries
         * no data, as the nullable return type allows.
         */
        override fun call(result: Result<List<NewPreviousVideo>>): List<NewPreviousVideo>? {
            return result.data
        }
    }
}

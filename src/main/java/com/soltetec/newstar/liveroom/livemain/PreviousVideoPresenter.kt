package com.soltetec.newstar.liveroom.livemain

import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.ytxemotionkeyboard.util.StringUtils2
import com.soltetec.newstar.liveroom.subscriber.ResultException
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.soltetec.newstar.liveroom.support.widget.PreviousVideoPopup
import com.mt.trader.app.module.support.http.data.NewPreviousVideo
import com.sina.ggt.httpprovider.data.Result
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * Presenter for the previous-video list. Each call appends one page to the view's adapter.
 */
class PreviousVideoPresenter(view: PreviousVideoView) : LazyPresenter<LiveRoomModel, PreviousVideoView>(LiveRoomModel(), view) {

    private fun displayVideos(list: List<NewPreviousVideo>) {
        // Keeps a video only if its video url is non-empty and it is both text live and video
        // live. Pagination decisions below use the count the server returned, not the filtered
        // count, so a full page whose videos are partly filtered out still allows another load.
        val pageFull = list.size >= PreviousVideoPopup.pageSize
        Observable.from(list).filter(VideoUrlFilter)
                .filter(TextLiveFilter)
                .filter(VideoLiveFilter)
                .toList()
                .subscribe(object : NBSubscriber<List<NewPreviousVideo>>() {
                    override fun onNext(list: List<NewPreviousVideo>?) {
                        // The empty view is shown only when nothing has loaded yet. An empty later
                        // page falls through to loadMoreEnd instead.
                        if (list.isNullOrEmpty() && view.adapter.itemCount == 0) {
                            view?.showEmptyView()
                            return
                        }

                        // A server page of at least pageSize items allows another load. A
                        // shorter page ends paging. For example, with pageSize 10, 10 returned
                        // items allow more, even if only 7 are kept, while 7 returned end it.
                        if (pageFull) {
                            view.adapter.loadMoreComplete()
                        } else {
                            view.adapter.loadMoreEnd()
                        }
                        // toList always emits a list, empty when every item was filtered out.
                        view.adapter.addData(list!!)
                    }

                    override fun onError(e: ApiException?) {
                        view?.showErrorView()
                    }

                })
    }

    private fun requestPreviousVideos(roomId: String, page: Int): Observable<List<NewPreviousVideo>> {
        // The request runs on the io scheduler and delivers on the main thread, because both
        // subscribers touch views.
        return LiveApiHolder.liveApi.getPreviousVideo(roomId, 2, page, PreviousVideoPopup.pageSize, true, true)
                .map(ResultDataMapper)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun loadPreviousVideos(roomId: String, page: Int, showProgress: Boolean) {
        if (showProgress) view.showLoading()

        requestPreviousVideos(roomId, page)
                .subscribe(object : ResultSubscriber<List<NewPreviousVideo>>() {
                    override fun onNext(t: List<NewPreviousVideo>?) {
                        // Content is shown before filtering, so displayVideos may still replace it
                        // with the empty view.
                        view?.showContent10()
                        displayVideos(t!!)
                    }

                    override fun onError(e: ResultException?) {
                        view?.showErrorView()
                    }
                })
    }


    private object VideoUrlFilter : Func1<NewPreviousVideo, Boolean> {
        override fun call(t: NewPreviousVideo): Boolean {
            return !StringUtils2.isEmpty(t.video)
        }
    }

    private object TextLiveFilter : Func1<NewPreviousVideo, Boolean> {
        override fun call(video: NewPreviousVideo): Boolean {
            return video.isTextLive
        }
    }

    private object VideoLiveFilter : Func1<NewPreviousVideo, Boolean> {
        override fun call(video: NewPreviousVideo): Boolean {
            return video.isVideoLive
        }
    }

    private object ResultDataMapper : Func1<Result<List<NewPreviousVideo>>, List<NewPreviousVideo>> {
        override fun call(data: Result<List<NewPreviousVideo>>) = data.data
    }

}

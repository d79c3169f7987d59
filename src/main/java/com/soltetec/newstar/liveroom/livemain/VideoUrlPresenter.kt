/*
 * Asks VideoUrlModel for a play address and reports either the address or an error to
 * VideoUrlView.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.appframework.LazyPresenter
import com.soltetec.newstar.liveroom.subscriber.ResultException as ApiException
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.mt.trader.app.module.support.http.data.NewRoomVideo

class VideoUrlPresenter(view: VideoUrlView) : LazyPresenter<VideoUrlModel, VideoUrlView>(
        VideoUrlModel(), view) {

    fun loadPlayUrl(roomVideo: NewRoomVideo) {
        // If the model returns no Observable, nothing is requested and the view gets no callback.
        addSubscription(model.resolvePlayUrl(roomVideo)
                ?.subscribe(object : ResultSubscriber<String>() {
                    override fun onError(apiException: ApiException?) {
                        super.onError(apiException)
                        view.showVideoError()
                    }

                    // The mappers can emit null, so a null or empty address is treated as an
                    // error, like a failed request.
                    override fun onNext(playUrl: String?) {
                        if (playUrl.isNullOrEmpty()) {
                            view.showVideoError()
                        } else {
                            view.showVideoUrl(playUrl)
                        }
                    }
                }))
    }
}

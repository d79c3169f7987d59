/*
 * Loads the recommended author for a live room through AuthorModel and shows it on the
 * LiveRoomView, then follows the room's current period for a logged-in user.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.appframework.LazyPresenter
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import rx.Subscription

class LiveRoomPresenter(view: LiveRoomView) : LazyPresenter<AuthorModel, LiveRoomView>(AuthorModel(), view) {

    private var subscription : Subscription? = null
    fun loadAuthor(authorId: String, liveRoom: NewLiveRoom) {
        // Cancels any earlier author request, so a slower old response cannot overwrite the author
        // shown for the newer call.
        subscription?.unsubscribe()
        subscription = model.getRecommendAuthor(authorId).subscribe(object: ResultSubscriber<Result<RecommendAuthor>>(){
            override fun onNext(t: Result<RecommendAuthor>?) {
                view.showRecommendAuthor(t?.data)
                // The follow request runs only when the room has a period bean with a non-null
                // periodNo, and only after the author result arrives.
                liveRoom.periodBean?.let {
                    it.periodNo?.let {
                        loadPeriodData(liveRoom.roomId, it)
                    }
                }
            }
        })
        addSubscription(subscription)
    }

    /**
     * Subscribes for the side effect only; every result is ignored.
     */
    class EmptyResultSubscriber : ResultSubscriber<Result<String>>() {
        override fun onNext(t: Result<String>?) {
        }
    }

    fun loadPeriodData(roomId: String, periodNo: String) {
        // Guests skip the follow request entirely.
        if(!AppServiceHelper.accessor.isLogin()) {
            return
        }
        addSubscription(model.followRoom(roomId, periodNo).subscribe(EmptyResultSubscriber()))
    }
}

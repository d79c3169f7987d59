/*
 * Loads data for an author-only screen: author info, then a period follow for logged-in users, and
 * the room teacher as recommended author. Each result goes to RecommendAuthorView. Requests go
 * through RecommendAuthorModel and are tracked with addSubscription.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.appframework.LazyPresenter
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.soltetec.newstar.liveroom.subscriber.ResultException as ApiException
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result

/**
 * Author-only counterpart of the same calls in LiveRoomMainPresenter, with nullable result types.
 */
class RecommendAuthorPresenter(view: RecommendAuthorView) : LazyPresenter<RecommendAuthorModel, RecommendAuthorView>(
    RecommendAuthorModel(), view) {

    fun loadAuthorInfo(authorId: String, liveRoom: NewLiveRoom) {
        addSubscription(model.getRecommendAuthor(authorId)
            .subscribe(object : ResultSubscriber<Result<RecommendAuthor>>() {
                override fun onNext(result: Result<RecommendAuthor>?) {
                    // A null result or null data reaches the view as null. The period is followed
                    // only when the room has a period number.
                    view.showAuthorInfo(result?.data)
                    liveRoom.periodBean?.periodNo?.let { periodNo ->
                        loadPeriodStatus(liveRoom.roomId, periodNo)
                    }
                }
            }))
    }

    /**
     * Guests send nothing; for logged-in users the follow result is ignored.
     */
    fun loadPeriodStatus(roomId: String, periodNo: String) {
        if (!AppServiceHelper.accessor.isLogin()) {
            return
        }
        addSubscription(model.followRoom(roomId, periodNo)
            .subscribe(object : ResultSubscriber<Result<String>>() {
                override fun onNext(result: Result<String>?) {

                }
            }))
    }

    /**
     * Unlike LiveRoomMainPresenter, a failure here is not retried.
     */
    fun loadRecommendAuthor(roomId: String) {
        addSubscription(model.getRoomTeacherDetail(roomId)
            .subscribe(object : ResultSubscriber<Result<RecommendAuthor>>() {
                override fun onError(apiException: ApiException?) {
                    super.onError(apiException)
                }

                // A null result or null data leaves the view untouched.
                override fun onNext(result: Result<RecommendAuthor>?) {
                    result?.data?.let {
                        view.showRecommendAuthor(it)
                    }
                }
            }))

    }
}

/*
 * Sits between LiveRoomView and LiveRoomInfoRepository. It loads the room and its recommended
 * author through repository observables whose subscriptions go to addSubscription. It also keeps
 * at most one live message subscription for room updates and passes each update to the view
 * according to the room's state. That message subscription is held in a field and is cancelled
 * when a new one starts and in onDestroy.
 */
package com.soltetec.newstar.liveroom

import com.nortevio.mvp.framework.presenter.ActivityPresenter
import com.soltetec.newstar.liveroom.subscriber.ResultException as ApiException
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.soltetec.newstar.liveroom.subscription.LiveSubscriptionFactory
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.mqttprovider.mqtt.listener.LiveRoomMessageListener
import com.sina.ggt.mqttprovider.mqtt.live.LiveSubscription

class LiveRoomPresenter(view: LiveRoomView) : ActivityPresenter<LiveRoomInfoRepository, LiveRoomView>(LiveRoomInfoRepository(), view) {

    private var liveSubscription: LiveSubscription? = null

    fun loadLiveRoom(roomId: String, token: String?) {
        // A room with non-null data goes to showLiveRoom. Null data and API errors both end in
        // showLoadFailed, and the API error path runs the base handling first.
        addSubscription(presenterModel.getLiveRoom(roomId, token).subscribe(object : ResultSubscriber<Result<NewLiveRoom>>() {
            override fun onNext(result: Result<NewLiveRoom>) {
                val liveRoom = result.data
                if (liveRoom != null) {
                    presenterView.showLiveRoom(liveRoom)
                } else {
                    presenterView?.showLoadFailed()
                }
            }

            override fun onApiError(apiException: ApiException?) {
                super.onApiError(apiException)
                presenterView?.showLoadFailed()
            }
        }))
    }

    fun subscribeRoomMessages(roomId: String, periodNo: String) {
        // Any earlier subscription is cancelled before the field is replaced, so switching rooms
        // or periods never leaves two listeners feeding the view.
        liveSubscription?.unSubscribe()
        liveSubscription = LiveSubscriptionFactory.subscribeRoomInfo(roomId, periodNo, object: LiveRoomMessageListener() {
            override fun onLiveRoomInfo(liveRoom: NewLiveRoom) {
                super.onLiveRoomInfo(liveRoom)

                // The order of these checks matters: a room flagged as ended is shown as room info
                // before its living flags are read. A living room that is neither video nor text,
                // and any other state, is ignored.
                when {
                    liveRoom.isLivingEnd -> presenterView.showLiveRoomInfo(liveRoom)
                    liveRoom.isLiving && liveRoom.isVideo -> presenterView.showVideoRoom(liveRoom)
                    liveRoom.isLiving && liveRoom.isText -> presenterView.showLiveRoomInfo(liveRoom)
                    else -> {}
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()

        // This stops message updates once the presenter is destroyed, so they can no longer reach
        // a view that is gone.
        liveSubscription?.unSubscribe()
    }

    fun loadRecommendAuthor(roomId: String) {
        addSubscription(presenterModel.getRoomTeacherDetail(roomId).subscribe(object : ResultSubscriber<Result<RecommendAuthor>>() {
            // A missing author is dropped without telling the view. Errors get only the base
            // subscriber handling, so no failure state is shown for this request.
            override fun onNext(result: Result<RecommendAuthor>?) {
                val author = result?.data
                if (author != null) {
                    presenterView.showRecommendAuthor(author)
                }
            }

            override fun onApiError(apiException: ApiException?) {
                super.onApiError(apiException)
            }
        }))
    }
}

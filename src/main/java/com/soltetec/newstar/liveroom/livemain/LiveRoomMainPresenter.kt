/*
 * Drives the live room screen: it fetches comment history, the system notice, banner, author and
 * teacher-room data through LiveRoomModel and pushes the results to LiveRoomMainView. A separate
 * LiveSubscription streams new messages and online counts. Entering a room runs a chain: comments
 * load first, their success or each retry loads the notice, and the notice result reports the
 * entry to the server. HTTP requests go to addSubscription, while the message stream is kept in a
 * field and cancelled both before resubscribing and in onDestroy.
 */
package com.soltetec.newstar.liveroom.livemain

import com.nortevio.appframework.LazyPresenter
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.soltetec.newstar.liveroom.helper.ReplyTipSettings
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.soltetec.newstar.liveroom.subscriber.ResultException as ApiException
import com.soltetec.newstar.liveroom.subscriber.ResultSubscriber
import com.soltetec.newstar.liveroom.subscription.LiveSubscriptionFactory
import com.sina.ggt.httpprovider.data.BannerDataResult
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TeachLiveRoom
import com.sina.ggt.mqttprovider.mqtt.listener.LiveRoomMessageListener
import com.sina.ggt.mqttprovider.mqtt.live.LiveSubscription

class LiveRoomMainPresenter(view: LiveRoomMainView) : LazyPresenter<LiveRoomModel, LiveRoomMainView>(
    LiveRoomModel(), view) {

    /**
     * Counts failed comment loads. onError retries while this is at most 3 and bumps it after each
     * retry, so the counts 0 to 3 allow four retries. Any success sets it back to 0. It is shared
     * by every room this presenter loads.
     */
    private var commentRetries: Int = 0
    /**
     * Same retry rule as commentRetries, used only by loadRecommendAuthor.
     */
    private var authorRetries: Int = 0

    /**
     * Live message stream for the current room; subscribeMessages cancels the previous one before
     * replacing it.
     */
    private var liveSubscription: LiveSubscription? = null

    /**
     * First step of the entry chain, because its outcome is what triggers loadSystemNotice.
     */
    fun loadLiveComments(liveRoom: NewLiveRoom) {
        // getComments may return null; then nothing is subscribed and null is passed to
        // addSubscription.
        addSubscription(model.getComments(liveRoom.roomId, liveRoom.periodNo)
            ?.subscribe(object : ResultSubscriber<List<NewLiveComment>>() {
                override fun onError(apiException: ApiException?) {
                    super.onError(apiException)
                    // Each retry also reloads the notice. Once the counter passes 3, neither the
                    // comments nor the notice is requested again.
                    if (commentRetries <= 3) {
                        loadLiveComments(liveRoom)
                        loadSystemNotice(liveRoom)
                        commentRetries++
                    }
                }

                override fun onNext(t: List<NewLiveComment>) {
                    // Clearing the counter here gives a later failure the full four retries again.
                    commentRetries = 0
                    // Empty pages are not forwarded, but the notice still loads.
                    if (t.isNotEmpty()) {
                        view.appendComments(t)
                    }
                    loadSystemNotice(liveRoom)
                }
            }))
    }

    /**
     * Starts the comment chain (which ends in the entry report), the banner and the live stream.
     * None of the three waits on another.
     */
    fun enterLiveRoom(liveRoom: NewLiveRoom) {
        loadLiveComments(liveRoom)
        loadBanner(liveRoom.roomId)
        subscribeMessages(liveRoom)
    }

    /**
     * Follows the room period only for logged-in users; the result is ignored.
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
     * Maps the result code to a toast. Code -5 shows a fixed too-frequent notice. Any other
     * negative code shows the server message, or a fixed fallback when that message is null or
     * empty. Codes of zero or above show nothing; for example, -2 with an empty message gives the
     * fallback.
     */
    fun sendComment(roomId: String, message: String, periodNo: String) {
        addSubscription(model.sendMessage(roomId, message, periodNo)
            .subscribe(object : ResultSubscriber<Result<String>>() {
                override fun onNext(t: Result<String>) {
                    when {
                        t.code == -5 -> {
                            ToastUtils2.showToast("您发言太频繁了，休息一下吧～")
                        }
                        t.code < 0 -> {
                            ToastUtils2.showToast(if (t.message.isNullOrEmpty()) "系统升级中，暂时无法发言" else t.message)
                        }
                    }
                }
            }))
    }

    fun showLoginDialog() {
        // The guide only appears while the reply tip is not hidden.
        if (ReplyTipSettings.isTipShown()) {
            view.showGuide()
        }
    }

    /**
     * Always cancels the old stream. A new one is made only when the room has a period number, so
     * a room without one gets no stream.
     */
    fun subscribeMessages(liveRoom: NewLiveRoom) {
        liveSubscription?.unSubscribe()
        liveRoom.periodBean?.periodNo?.let {
            liveSubscription =
                LiveSubscriptionFactory.subscribeMessages(liveRoom.roomId, it, object : LiveRoomMessageListener() {
                    override fun onMessage(comment: NewLiveComment) {
                        super.onMessage(comment)
                        // Other messages reach the view one at a time, unlike the batched history
                        // sent to appendComments.
                        if (comment.messageType == NewLiveComment.TYPE_VOICE || comment.messageType == NewLiveComment.PLAN_VOICE) {
                            // 忽略语音消息
                        } else {
                            view?.showComment(comment)
                        }
                    }

                    override fun onlineCountChanged(count: Int) {
                        super.onlineCountChanged(count)
                        view?.showOnlineCount(count)
                    }
                })
        }

    }

    /**
     * A failed notice request still reports the entry. A success with null data shows nothing and
     * skips the report.
     */
    fun loadSystemNotice(liveRoom: NewLiveRoom) {
        addSubscription(model.getNotice()
            .subscribe(object : ResultSubscriber<Result<String>>() {
                override fun onError(apiException: ApiException?) {
                    super.onError(apiException)
                    reportEnterRoom(liveRoom)
                }

                override fun onNext(t: Result<String>) {
                    t.data?.let {
                        // The notice is shown after a fixed label, so data "X" appears as that
                        // label followed by X.
                        view.showSystemNotice("系统公告：$it")
                        reportEnterRoom(liveRoom)
                    }
                }
            }))
    }

    fun loadRecommendAuthor(roomId: String) {
        addSubscription(model.getRoomTeacherDetail(roomId)
            .subscribe(object : ResultSubscriber<Result<RecommendAuthor>>() {
                // super.onError is not called here, unlike the other handlers, so only the retry
                // runs.
                override fun onError(apiException: ApiException?) {
                    if (authorRetries <= 3) {
                        loadRecommendAuthor(roomId)
                        authorRetries++
                    }
                }

                override fun onNext(t: Result<RecommendAuthor>) {
                    authorRetries = 0
                    // Null data is ignored, but the counter is still reset.
                    t.data?.let {
                        view.showRecommendAuthor(it)
                    }
                }
            }))
    }

    fun loadTeacherLiveRoom(teacherN0: String) {
        addSubscription(model.getTeacherRoom(teacherN0)?.subscribe(object : ResultSubscriber<Result<TeachLiveRoom>>() {
                override fun onError(apiException: ApiException?) {
                    super.onError(apiException)
                }

                override fun onNext(t: Result<TeachLiveRoom>) {
                    t.data?.let { liveRoom ->
                        view?.showTeachLiveRoom(liveRoom)
                    }
                }
            }))
    }

    /**
     * The message stream was never passed to addSubscription, so it is cancelled on its own.
     */
    override fun onDestroy() {
        super.onDestroy()
        unsubscribe()
        liveSubscription?.unSubscribe()
    }

    fun loadBanner(roomNo: String) {
        addSubscription(model.getBanner(roomNo).subscribe(object : ResultSubscriber<BannerDataResult>() {
            override fun onNext(t: BannerDataResult) {
                // Only the first banner of a non-empty list is shown.
                if (t.data != null && t.data.isNotEmpty()) {
                    view.showBanner(t.data[0])
                }
            }
        }))
    }

    fun loadAuthorInfo(authorId: String, liveRoom: NewLiveRoom) {
        addSubscription(model.getRecommendAuthor(authorId)
            .subscribe(object : ResultSubscriber<Result<RecommendAuthor>>() {
                override fun onNext(t: Result<RecommendAuthor>) {
                    // The data goes to the view even when null; the period follow runs only when a
                    // period number exists.
                    view.showAuthorInfo(t.data)
                    liveRoom.periodBean?.periodNo?.let { periodNo ->
                        loadPeriodStatus(liveRoom.roomId, periodNo)
                    }
                }
            }))
    }

    /**
     * Reports entry through thumbUp with "enter" and "1". It needs a logged-in user and a period
     * number, the result is ignored, and it is observed on the Android main thread.
     */
    fun reportEnterRoom(liveRoom: NewLiveRoom) {
        if (!AppServiceHelper.accessor.isLogin()) {
            return
        }
        liveRoom.periodBean?.periodNo?.let { periodNo ->
            addSubscription(model.thumbUp(liveRoom.roomId, periodNo, "enter", "1")
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResultSubscriber<Result<String>>() {
                    override fun onNext(t: Result<String>) {

                    }
                }))
        }
    }
}

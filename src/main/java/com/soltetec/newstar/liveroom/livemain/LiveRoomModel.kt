/*
 * Wraps the live room's network calls. Each returns an Rx Observable that delivers on the Android
 * main thread, so subscribers can touch views. Comments fetched for a room and period are
 * flattened, stripped of voice and plan-voice messages by two filters, and collected back into one
 * list. The user's room token, or md5 phone for banners, is read from the accessors at call time,
 * not stored.
 */
package com.soltetec.newstar.liveroom.livemain

import com.soltetec.newstar.liveroom.LiveRoomRepository
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.soltetec.newstar.liveroom.helper.LiveRoomJumper
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.BannerDataResult
import com.mt.trader.app.module.support.http.data.NewCommentResult
import com.sina.ggt.httpprovider.data.NewLiveComment
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TeachLiveRoom
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1

class LiveRoomModel : LiveRoomRepository() {

    /**
     * Emits a single list holding the surviving comments in their original order; if every comment
     * is filtered out, the list is empty.
     */
    private fun toCommentList(data: NewCommentResult): Observable<List<NewLiveComment>> {
        return Observable.from(data.list).filter(NotVoiceMessageFilter).filter(NotPlanVoiceMessageFilter).toList()
    }

    fun getBanner(roomNo: String): Observable<BannerDataResult> {
        return LiveApiHolder.bannerApi.getLiveTopAd("NOW",
                "MARKETING",
                "SHOWN",
                0,
                "",
                roomNo,
                LiveRoomJumper.accessor.getUser().md5Phone)
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * flatMap turns each API response into one filtered list, so one response gives exactly one
     * list emission.
     */
    fun getComments(roomId: String?, periodId: String?): Observable<List<NewLiveComment>>? {
        return LiveApiHolder.liveApi.getLiveComments(roomId, 301, AppServiceHelper.accessor.getUser().roomToken, periodId)
                .flatMap { toCommentList(it) }
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getTeacherRoom(teacherNo: String): Observable<Result<TeachLiveRoom>>? {
        return HttpApiFactory.getHomeNewsLiveApi().getTeacherLiveRoom(teacherNo).observeOn(AndroidSchedulers.mainThread())
    }

    fun sendMessage(roomId: String, message: String, periodNo: String): Observable<Result<String>> {
        return LiveApiHolder.liveApi.sendComment(roomId,
                "com.mt.trader.app",
                301, AppServiceHelper.accessor.getUser().roomToken, message, periodNo)
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getNotice(): Observable<Result<String>> {
        return LiveApiHolder.newStockApi.getDynamicConfiguration("xlhxg.broadcast.notice")
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Keeps every comment except TYPE_VOICE. NotPlanVoiceMessageFilter below does the same for
     * PLAN_VOICE, and toCommentList chains both.
     */
    private object NotVoiceMessageFilter : Func1<NewLiveComment, Boolean> {
        override fun call(liveComment: NewLiveComment): Boolean {
            return liveComment.messageType != NewLiveComment.TYPE_VOICE
        }
    }

    private object NotPlanVoiceMessageFilter : Func1<NewLiveComment, Boolean> {
        override fun call(liveComment: NewLiveComment): Boolean {
            return liveComment.messageType != NewLiveComment.PLAN_VOICE
        }
    }
}

/*
 * Base repository for live room requests. It wraps the live API and the new-stock API for teacher
 * lookups, publisher details, follows and thumb-ups, and it creates an author service on first
 * use. Request parameters such as user tokens and the service name come from AppServiceHelper each
 * time a call is made.
 */
package com.soltetec.newstar.liveroom

import com.nortevio.mvp.framework.model.ObservableConverter
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.soltetec.newstar.liveroom.model.RecommendAuthorContract
import com.soltetec.newstar.liveroom.model.RecommendAuthorService
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Description:
 *
 * 直播间相关的Repository基类
 *
 */
open class LiveRoomRepository : ObservableConverter() {

    /**
     * The service is created on the first getAuthorService call and reused afterwards, and
     * Kotlin's default lazy makes that creation synchronized.
     */
    private val authorServiceLazy: RecommendAuthorContract by lazy {
        RecommendAuthorService()
    }

    fun getAuthorService(): RecommendAuthorContract = authorServiceLazy

    /**
     * Unlike getRoomTeacherDetail, this applies no observeOn, so results arrive on whatever thread
     * the service emits on.
     */
    fun getRecommendAuthor(authorId: String): Observable<Result<RecommendAuthor>> {
        return getAuthorService().requestUserConcern(
            authorId,
            RecommendAuthorService.defaultType,
            AppServiceHelper.getPackageName()
        )
    }

    fun getRoomTeacherDetail(roomId: String): Observable<Result<RecommendAuthor>> {
        val liveApi = LiveApiHolder.liveApi
        return liveApi.getTeachersByRoomId(301, roomId, 0)
            .flatMap {
                // Chains two requests. Only the first teacher returned for the room is used, and
                // its number feeds the publisher-detail request. The first request must return at
                // least one teacher; otherwise indexing throws inside flatMap and the subscriber
                // gets it as an error.
                val teacherId = it.data[0].teacherNo
                fetchPublisherDetail(teacherId)
            }
            .observeOn(AndroidSchedulers.mainThread())
    }

    private fun fetchPublisherDetail(authorId: String): Observable<Result<RecommendAuthor>> {
        val newStockApi = LiveApiHolder.newStockApi
        val accessor = AppServiceHelper

        return newStockApi.getPublisherDetail(
            authorId, accessor.getUser().token, accessor.getServiceName()
        )
    }

    fun followRoom(roomId: String, periodNo: String): Observable<Result<String>> {
        return thumbUp(roomId, periodNo, "follow", "1")
    }

    /**
     * The current user's room token is read on each call, so a token change applies to the next
     * request.
     */
    fun thumbUp(roomId: String, periodNo: String, type: String, thumbUpType: String): Observable<Result<String>> {
        val liveApi = LiveApiHolder.liveApi
        return liveApi.thumbUp(
            roomId, periodNo, type, thumbUpType, AppServiceHelper.getUser().roomToken
        )
    }
}

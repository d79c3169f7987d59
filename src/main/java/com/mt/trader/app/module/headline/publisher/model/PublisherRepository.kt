/*
 * Wraps the network calls behind a publisher detail screen: a room access check, a publisher's
 * room list, the data for one room, and the author behind a room. Each method returns an
 * Observable, and all the public ones deliver on the Android main thread. Only getPublisherRooms
 * and getRoomByRoomNo2 also set an IO subscribe scheduler. getRecommendAuthorByRoom chains two
 * requests: it looks up a room's teachers, then fetches details for the first one. Credentials
 * come from UserManager for some calls and from AppServiceHelper for the publisher detail.
 */
package com.mt.trader.app.module.headline.publisher.model

import com.nortevio.mvp.framework.model.ObservableConverter
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.me.UserManager
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.LiveAuthResult
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo
import com.sina.ggt.httpprovider.live.LiveApiFactory
import rx.Observable
import rx.schedulers.Schedulers

class PublisherRepository : ObservableConverter() {

    /**
     * Uses the token of the user returned by AppServiceHelper and its service name,
     * not the UserManager token.
     */
    private fun fetchPublisherDetail(teacherNo: String): Observable<Result<RecommendAuthor>> {
        val observable =
            LiveApiHolder.newStockApi.getPublisherDetail(
                teacherNo,
                AppServiceHelper.getUser().token,
                AppServiceHelper.getServiceName()
            )
        return observable
    }

    /**
     * Sends the room id with the UserManager token and sets no subscribe scheduler here.
     */
    fun liveAuthentication(roomId : String): Observable<Result<LiveAuthResult>> {
        val observable =
            HttpApiFactory.getHomeNewsLiveApi()
                .liveAuthenticationNew("301", UserManager.getInstance().token, roomId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        return observable
    }

    fun getPublisherRooms(authorId: String): Observable<Result<List<TeacherLiveRoomInfo>>> {
        // Identifies the caller by the user's room token and by the device id read through the
        // application context.
        val observable = HttpApiFactory.getLiveApi()
            .getPublisherRoom(
                UserManager.getInstance().user.roomToken,
                AccountHelper.getDeviceId(NBApplication.instance.applicationContext),
                authorId,
                "301"
            )
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        return observable
    }

    fun getRoomByRoomNo2(roomNo:String,periodNo: String): Observable<Result<NewLiveRoom>> {
        // subscribeOn takes effect wherever it sits in the chain, so the request still runs on the
        // IO scheduler even though it follows observeOn.
        val observable =
            LiveApiFactory.getNewLiveApi().getRoomByRoomNo(roomNo, 301, periodNo)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
        return observable
    }

    fun getRecommendAuthorByRoom(roomNo: String): Observable<Result<RecommendAuthor>> {
        // Takes the teacherNo of the first entry in the room's teacher list and switches to the
        // detail request for it; any further teachers are ignored.
        val observable =
            LiveApiHolder.liveApi.getTeachersByRoomId(301,roomNo, 0)
                .flatMap { listResult ->
                    fetchPublisherDetail(
                        listResult.data[0].teacherNo
                    )
                }
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        return observable
    }

}

package com.mt.trader.app.module.headline.publisher.model

import com.nortevio.mvp.framework.model.ObservableConverter
import com.mt.trader.app.module.NBApplication
import com.mt.trader.app.module.me.UserManager
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.soltetec.newstar.liveroom.helper.ARouterUtil
import com.soltetec.userprovider.account.AccountHelper
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.LiveAuthResult
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo
import com.sina.ggt.httpprovider.live.LiveApiFactory
import h.e_2
import rx.schedulers.Schedulers

class PublisherRepository : ObservableConverter() {

    /**
     * Uses the token of the user returned by ARouterUtil and the service returned by ARouterUtil,
     * not the UserManager token.
     */
    private fun fetchPublisherDetail(teacherNo: String): e_2<Result<RecommendAuthor>> {
        val observable =
            LiveApiHolder.getNewStockApiLazy().getPublisherDetail(
                teacherNo,
                ARouterUtil.getUser().token,
                ARouterUtil.getService()
            )
        return observable
    }

    /**
     * The literal "301" here matches the 301 sent by the room and teacher requests below, so keep
     * these values in step.
     */
    fun liveAuthentication(roomId : String): e_2<Result<LiveAuthResult>> {
        val observable =
            HttpApiFactory.getHomeNewsLiveApi()
                .liveAuthenticationNew("301", UserManager.getInstance().token, roomId)
                .G(rx.android.b.a.b())
        return observable
    }

    /**
     * Combines the user's room token with the account id read from the application context.
     */
    fun getPublisherRooms(authorId: String): e_2<Result<List<TeacherLiveRoomInfo>>> {
        val observable = HttpApiFactory.getLiveApi()
            .getPublisherRoom(
                UserManager.getInstance().user.roomToken,
                AccountHelper.getAccountId(NBApplication.instance.applicationContext),
                authorId,
                "301"
            )
            .V(Schedulers.io())
            .G(rx.android.b.a.b())
        return observable
    }

    fun getRoomByRoomNo2(roomNo:String,periodNo: String): e_2<Result<NewLiveRoom>> {
        val observable =
            LiveApiFactory.getNewLiveApi().getRoomByRoomNo(roomNo, 301, periodNo)
                .G(rx.android.b.a.b())
                .V(Schedulers.io())
        return observable
    }

    /**
     * Looks up the room's teachers, then fetches the detail of only the first entry in data. Any
     * other teachers in the list are ignored.
     */
    fun getRecommendAuthorByRoom(roomNo: String): e_2<Result<RecommendAuthor>> {
        val observable =
            LiveApiHolder.getLiveApiLazy().getTeachersByRoomId(301,roomNo, 0)
                .t { listResult ->
                    fetchPublisherDetail(
                        listResult.data[0].teacherNo
                    )
                }
                .G(rx.android.b.a.b())
        return observable
    }

}

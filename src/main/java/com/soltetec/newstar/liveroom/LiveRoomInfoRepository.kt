/*
 * Fetches a live room by room number, fills the room video's living list from the usable URLs in
 * its config, and delivers the result on the Android main thread.
 */
package com.soltetec.newstar.liveroom

import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.Result
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Description:
 *
 * 直播间信息相关网络请求交互
 *
 */
class LiveRoomInfoRepository: LiveRoomRepository() {

    fun getLiveRoom(rooId: String, token: String?): Observable<Result<NewLiveRoom>> {
        val liveApi = LiveApiHolder.liveApi
        return liveApi.getRoomByRoomNo(rooId, 301, token)
                .flatMap {
                    val newLiveRoom = it.data
                    val roomVideo = newLiveRoom?.roomVideo
                    // This runs only when the room, its video and the video's config are all
                    // present; otherwise the result passes through unchanged. The same Result
                    // object is changed in place and emitted again, so the caller receives the
                    // filled list.
                    roomVideo?.apply {
                        roomVideo.config?.let {
                            livingList = it.findUsableUrlList()
                        }
                    }

                    Observable.just(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
    }
}

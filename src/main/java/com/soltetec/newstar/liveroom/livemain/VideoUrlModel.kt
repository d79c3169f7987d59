/*
 * Turns a room video into one play address, emitted as an Observable<String>. Live rooms take the
 * next entry from the living list. When that entry equals the configured Baijiayun live address,
 * it is resolved through the Baijiayun live API. Recorded rooms choose by their first video
 * source: the Aliyun record API, the Baijiayun video API, or the playing URL used as is. The
 * private mappers pull the address out of each response and may yield null.
 */
package com.soltetec.newstar.liveroom.livemain

import com.soltetec.newstar.liveroom.LiveRoomRepository
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.sina.ggt.httpprovider.data.BaijiayunLiveURLResponse
import com.sina.ggt.httpprovider.data.BaijiayunVideoResponse
import com.sina.ggt.httpprovider.data.LiveUrl
import com.mt.trader.app.module.support.http.data.NewRoomVideo
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.VideoSourceType
import rx.Observable

class VideoUrlModel : LiveRoomRepository() {

    /**
     * Remote lookups are observed on the Android main thread; the Observable.just branches emit on
     * the subscribing thread.
     */
    fun resolvePlayUrl(roomVideo: NewRoomVideo): Observable<String>? {
        if (roomVideo.isVideoLive) {
            // Each call consumes an entry, so a second call returns the next live address.
            val url = nextLivingUrl(roomVideo)

            com.nortevio.logutil.LogUtil.log("播放地址-->$url")

            val config = roomVideo.config
            // Only an exact match with baijiayunZhibo goes to the Baijiayun lookup; any other
            // address is emitted directly.
            if (config != null && config.isBaijiayun && url == config.baijiayunZhibo) {
                return LiveApiHolder.liveApi.queryBaijiayunLiveURL(url)
                        .map(BaijiayunLiveUrlMapper)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            } else {
                return Observable.just(url)
            }
        } else {
            if (roomVideo.firstVideoType == VideoSourceType.ALIYUN) {
                // Aliyun recordings need both the current user's roomToken and token.
                return LiveApiHolder.liveApi.queryRecordUrl(
                        roomVideo.roomNo,
                        roomVideo.periodNo,
                        AppServiceHelper.accessor.getUser().roomToken,
                        AppServiceHelper.accessor.getUser().token
                )
                        .map(AliyunUrlMapper)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            } else if (roomVideo.firstVideoType == VideoSourceType.BAIJIAYUN) {
                // Baijiayun recordings are resolved from playingURL.
                return LiveApiHolder.liveApi.queryBaijiayunVideoURL(roomVideo.playingURL)
                        .map(BaijiayunVodUrlMapper)
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            } else {
                return Observable.just(roomVideo.playingURL)
            }
        }
    }

    /**
     * Removes the head of livingList. Gives an empty string when the list is null or poll yields
     * null.
     */
    fun nextLivingUrl(roomVideo: NewRoomVideo): String {
        return roomVideo.livingList?.poll() ?: ""
    }

    private object AliyunUrlMapper : rx.functions.Func1<Result<LiveUrl>, String> {
        override fun call(result: Result<LiveUrl>): String? {
            return result.data.url
        }
    }

    private object BaijiayunVodUrlMapper : rx.functions.Func1<Result<BaijiayunVideoResponse>, String> {
        override fun call(result: Result<BaijiayunVideoResponse>): String? {
            // Only the high-quality entry is used; a missing play_info or high gives null.
            return result.data.play_info?.high?.url
        }
    }

    private object BaijiayunLiveUrlMapper : rx.functions.Func1<Result<BaijiayunLiveURLResponse>, String> {
        override fun call(result: Result<BaijiayunLiveURLResponse>): String? {
            return result.data.m3u8_url
        }
    }
}

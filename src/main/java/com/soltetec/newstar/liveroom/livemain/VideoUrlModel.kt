package com.soltetec.newstar.liveroom.livemain

import com.soltetec.newstar.liveroom.LiveRoomRepository
import com.soltetec.newstar.liveroom.api.LiveApiHolder
import com.soltetec.newstar.liveroom.helper.AppServiceHelper
import com.sina.ggt.httpprovider.data.BaijiayunLiveURLResponse
import com.sina.ggt.httpprovider.data.BaijiayunVideoResponse
import com.sina.ggt.httpprovider.data.LiveUrl
import com.sina.ggt.httpprovider.data.NewRoomVideo
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.VideoSourceType
import h.e_2

/**
 * Resolves a room video to a stream of one play URL.
 */
class VideoUrlModel : LiveRoomRepository() {

    /**
     * For live video, the next URL comes from livingList, and only a Baijiayun URL equal to the
     * config's value needs an extra lookup. For recorded video, ALIYUN and BAIJIAYUN sources are
     * queried, and any other type plays playingURL as is.
     */
    fun resolvePlayUrl(roomVideo: NewRoomVideo): e_2<String>? {
        if (roomVideo.isVideoLive) {
            // poll removes the head, so calling again yields the following URL. A missing or empty
            // list gives "".
            val url = nextLivingUrl(roomVideo)

            com.nortevio.logutil.Logger.log("播放地址-->$url")

            val config = roomVideo.config
            if (config != null && config.isBaijiayun && url == config.getBaijiayunZhibo()) {
                return LiveApiHolder.instance.liveRoomApi().queryBaijiayunLiveURL(url)
                        .C(BaijiayunLiveUrlMapper)
                        .G(rx.android.b.a.b())
            } else {
                return e_2.z(url)
            }
        } else {
            if (roomVideo.firstVideoType == VideoSourceType.ALIYUN) {
                // Recorded Aliyun URLs need both the user's roomToken and token.
                return LiveApiHolder.instance.liveRoomApi().queryRecordUrl(
                        roomVideo.roomNo,
                        roomVideo.periodNo,
                        AppServiceHelper.accessor.getUser().roomToken,
                        AppServiceHelper.accessor.getUser().token
                )
                        .C(AliyunUrlMapper)
                        .G(rx.android.b.a.b())
            } else if (roomVideo.firstVideoType == VideoSourceType.BAIJIAYUN) {
                return LiveApiHolder.instance.liveRoomApi().queryBaijiayunVideoURL(roomVideo.playingURL)
                        .C(BaijiayunVodUrlMapper)
                        .G(rx.android.b.a.b())
            } else {
                return e_2.z(roomVideo.playingURL)
            }
        }
    }

    /**
     * This consumes the URL it returns. It is public, so any caller advances the same list.
     */
    fun nextLivingUrl(roomVideo: NewRoomVideo): String {
        return roomVideo.livingList?.poll() ?: ""
    }

    /**
     * Each mapper picks one URL field from the response and may return null, which
     * VideoUrlPresenter treats as an error.
     */
    private object AliyunUrlMapper : h.n.e_2<Result<LiveUrl>, String> {
        override fun call(result: Result<LiveUrl>): String? {
            return result.data.url
        }
    }

    private object BaijiayunVodUrlMapper : h.n.e_2<Result<BaijiayunVideoResponse>, String> {
        override fun call(result: Result<BaijiayunVideoResponse>): String? {
            // Only the high-quality entry is used. It yields null when play_info or high is
            // absent.
            return result.data.play_info?.high?.url
        }
    }

    private object BaijiayunLiveUrlMapper : h.n.e_2<Result<BaijiayunLiveURLResponse>, String> {
        override fun call(result: Result<BaijiayunLiveURLResponse>): String? {
            return result.data.m3u8_url
        }
    }
}

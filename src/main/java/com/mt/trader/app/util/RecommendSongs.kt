/*
 * Turns recommended news items into StarrySky SongInfo objects and fetches a song's audio url
 * before it is played. fetchAudioUrl asks a lazily created NewStockModel for the url by song id.
 * On success it writes the url into the SongInfo, stops the current music and updates
 * MusicManager, then calls OnSongReadyListener. Failures and empty results only show a toast, and
 * the listener is not called.
 */
package com.mt.trader.app.util

import android.content.Context
import android.text.TextUtils
import com.nortevio.logutil.LogUtil as LogUtils
import com.nortevio.nbframework.ApiException
import com.nortevio.support.core.utils.NetworkUtils
import com.lzx.starrysky.manager.MusicManager
import com.lzx.starrysky.model.SongInfo
import com.mt.trader.app.module.model.NewStockModel
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.httpprovider.data.RecommendInfo
import com.sina.ggt.httpprovider.data.RecommendVideoUrl
import com.sina.ggt.httpprovider.data.Result

object RecommendSongs {

    /**
     * Created on first use and shared by every fetchAudioUrl call.
     */
    private val headlineModel by lazy { NewStockModel() }

    fun toSongInfo(recommend: RecommendInfo): SongInfo {
        return SongInfo().apply {
            setSongId(recommend.newsId)
            setSongName(recommend.title)
            setPlayCount(recommend.hitCount.toInt())
            setPublishTime(recommend.showTime.toString())
            setSortTimestamp(recommend.sortTimestamp)
            setSongCover(recommend.attribute?.imageUrl)
            try {
                // The parsed value is multiplied by 1000 and truncated, so "12.5" gives 12500, and
                // a null or empty value gives 0.
                val audioDuration = recommend.attribute?.audioDuration
                LogUtils.log("convertSongInfo audioDuration=$audioDuration")
                // A value toFloat() cannot parse throws here and is caught, so setDuration is skipped and
                // the duration stays at its default.
                val duration: Long =
                    if (TextUtils.isEmpty(audioDuration)) 0 else (audioDuration!!.toFloat() * 1000).toLong()
                setDuration(duration)
            } catch (e: Exception) {
            }
            setArtist(recommend.author?.name)
            setArtistId(recommend.author?.id)
        }
    }

    /**
     * Builds one SongInfo per item in input order into a new mutable list, so an empty input
     * returns an empty list.
     */
    fun toSongInfoList(recommendList: List<RecommendInfo>): ArrayList<SongInfo> {
        val songInfoList = arrayListOf<SongInfo>()
        if (recommendList.isEmpty()) return songInfoList
        for (recommend in recommendList) {
            songInfoList.add(toSongInfo(recommend))
        }
        return songInfoList
    }

    /**
     * Returns whatever S() returns for the request keyed by songInfo.getSongId().
     */
    fun fetchAudioUrl(
        context: Context?,
        songInfo: SongInfo,
        listener: OnSongReadyListener
    ): rx.Subscription {
        // The returned Subscription lets the caller unsubscribe, after which results stop being
        // delivered to the handler below.
        return headlineModel.getVideoUrl(songInfo.getSongId())
            .subscribe(object : SessionEventHandler<Result<RecommendVideoUrl>>() {
                override fun onError(e: ApiException?) {
                    // The base handler runs first; the toast shown after it depends on whether the
                    // network is available.
                    super.onError(e)
                    try {
                        // A null context skips the network check and shows the service-error
                        // toast.
                        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
                            ToastUtils2.showToast("\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e")
                        } else {
                            ToastUtils2.showToast("\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5")
                        }
                    } catch (de: Exception) {
                    }
                }

                override fun onNext(result: Result<RecommendVideoUrl>) {
                    // Needs a success flag, non-null data and a non-empty url; anything else shows
                    // a toast and leaves songInfo unchanged.
                    if (result.isNewSuccess && result.data != null
                        && !TextUtils.isEmpty(result.data!!.url)
                    ) {
                        // The url must be set on songInfo before it is handed to MusicManager.getInstance() below.
                        songInfo.setSongUrl(result.data?.url)
                        // Playback is stopped before the play list or the url is changed.
                        MusicManager.getInstance().stopMusic()
                        // A song already in the play list only gets its url updated; otherwise
                        // updatePlayList is given a list holding just this song.
                        if (MusicManager.getInstance().isSongInPlayList(songInfo)) {
                            MusicManager.getInstance().updateSongUrl(songInfo.getSongId(), songInfo.getSongUrl())
                        } else {
                            MusicManager.getInstance().updatePlayList(listOf(songInfo))
                        }
                        // Runs only after the MusicManager.getInstance() calls, whichever branch was taken.
                        listener.onSongReady(songInfo)
                    } else {
                        ToastUtils2.showToast("\u672a\u83b7\u53d6\u5230\u97f3\u9891\u4fe1\u606f\uff0c\u8bf7\u91cd\u8bd5")
                    }
                }
            })
    }

    /**
     * Called only after the url has been set and MusicManager updated, and it receives the same
     * SongInfo instance that was passed to fetchAudioUrl.
     */
    interface OnSongReadyListener {
        fun onSongReady(songInfo: SongInfo)
    }
}

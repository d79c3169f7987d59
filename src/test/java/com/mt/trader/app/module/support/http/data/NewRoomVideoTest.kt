/*
 * Checks which address NewRoomVideo.video picks from a room config, and that the object reads back
 * equal after a trip through a Parcel. config builds a NewRoomConfig whose live and recorded
 * addresses differ for each line, and only zhanshiEnable varies between calls, so each expected
 * string shows which field was taken.
 */
package com.mt.trader.app.module.support.http.data

import android.os.Parcel
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.sina.ggt.httpprovider.data.NewRoomConfig
import com.sina.ggt.httpprovider.data.VideoSourceType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.LinkedList

/**
 * The room video the live room plays: which address it takes, and that it survives a Parcel.
 */
@RunWith(RobolectricTestRunner::class)
class NewRoomVideoTest {

    private fun config(zhanshiEnable: String = "1") = NewRoomConfig(
            zhanshiZhibo = "zs://live", aliyunZhibo = "ali://live", baijiayunEnable = "0",
            aliyunLubo = "ali://rec", baijiayunZhibo = "", aliyunEnable = "0", zhanshiLubo = "zs://rec",
            baijiayunLubo = "", mainLine = "zhanshi", zhanshiEnable = zhanshiEnable)

    @Test
    fun videoRoomPlaysLiveLineTextRoomItsFirstEnabledRecording() {
        val video = NewRoomVideo(config = config(), type = NewLiveRoom.VIDEO_LIVE, status = NewLiveRoom.STATUS_LIVE)
        assertEquals("zs://live", video.video)
        assertTrue(video.isVideoLive)

        // Changing type on the same object changes the address it reads, so video is worked out
        // from type on each read rather than fixed when the object is built.
        video.type = NewLiveRoom.TEXT_LIVE
        assertEquals("zs://rec", video.video)
        assertFalse(video.isVideoLive)
        // no enabled line with a recording: empty, not null
        assertEquals("", NewRoomVideo(config = config(zhanshiEnable = "0"), type = NewLiveRoom.TEXT_LIVE).video)
    }

    @Test
    fun parcelKeepsEveryField() {
        val video = NewRoomVideo(config = config(), createTime = 1700000000000L, roomNo = "r1", periodNo = "p2",
                status = 1, type = 1, coverImage = "img", playingURL = "rtmp://a",
                firstVideoType = VideoSourceType.ALIYUN, livingList = LinkedList(listOf("rtmp://a", "rtmp://b")))
        val parcel = Parcel.obtain()
        video.writeToParcel(parcel, 0)
        // Reading must start from position 0, where writeToParcel began writing.
        parcel.setDataPosition(0)

        val read = NewRoomVideo.CREATOR.createFromParcel(parcel)

        assertEquals(video, read)
        // The read config still yields the zhanshi live line, as the written one does.
        assertEquals("zs://live", read.config?.getLiveVideoUrl())
        parcel.recycle()
    }
}

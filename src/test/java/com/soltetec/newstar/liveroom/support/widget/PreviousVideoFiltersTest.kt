package com.soltetec.newstar.liveroom.support.widget

import com.mt.trader.app.module.support.http.data.NewPreviousVideo
import com.mt.trader.app.module.support.http.data.NewRoomVideo
import com.sina.ggt.httpprovider.data.NewLiveRoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The previous-videos list of a live room keeps only entries with a video, and tells text lives
 * lives by the room video's type and live ones by its status.
 */
class PreviousVideoFiltersTest {

    private fun video(type: Int?, status: Int?) = NewPreviousVideo(roomVideo = NewRoomVideo(type = type, status = status))

    @Test
    fun entriesWithoutRoomVideoAreDropped() {
        assertFalse(PreviousVideoPopup.HasVideoFilter.call(NewPreviousVideo()))
    }

    @Test
    fun textLiveAndVideoLiveFollowTypeAndStatus() {
        val text = video(NewLiveRoom.TEXT_LIVE, NewLiveRoom.STATUS_LIVE)
        val live = video(NewLiveRoom.VIDEO_LIVE, NewLiveRoom.STATUS_LIVE)
        val recorded = video(NewLiveRoom.VIDEO_LIVE, NewLiveRoom.STATUS_RECORDED)

        assertTrue(PreviousVideoPopup.TextLiveFilter.call(text))
        // A text live that is live passes both checks, so the lists that chain them keep it.
        assertTrue(PreviousVideoPopup.VideoLiveFilter.call(text))
        assertTrue(PreviousVideoPopup.VideoLiveFilter.call(live))
        assertFalse(PreviousVideoPopup.VideoLiveFilter.call(recorded))
        assertEquals(false, PreviousVideoPopup.TextLiveFilter.call(video(null, null)))
    }
}

/*
 * Drives VideoUrlModel.resolvePlayUrl for a live and a recorded room video, blocking for the
 * single value each returned Observable emits. For a live video, each call hands out the next
 * entry of the living list, and an empty string once none remain. For a recorded video with a
 * first source type of TECENTYUN, the playing URL comes back unchanged.
 */
package com.soltetec.newstar.liveroom.livemain;

import static org.junit.Assert.assertEquals;

import com.mt.trader.app.module.support.http.data.NewRoomVideo;
import com.sina.ggt.httpprovider.data.VideoSourceType;

import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which URL the room's player gets: live lines one after another, a recorded video as it is. */
@RunWith(RobolectricTestRunner.class)
public class VideoUrlModelTest {

    private final VideoUrlModel model = new VideoUrlModel();

    @Test
    public void liveVideoTakesTheNextUsableLineEachTime() {
        NewRoomVideo video = new NewRoomVideo();
        video.setType(1);
        video.setStatus(1);
        video.setLivingList(new LinkedList<>(Arrays.asList("rtmp://main/line", "rtmp://backup/line")));

        // toBlocking().single() waits for the Observable to complete and requires exactly one
        // emitted value.
        assertEquals("rtmp://main/line", model.resolvePlayUrl(video).toBlocking().single());
        assertEquals("rtmp://backup/line", model.resolvePlayUrl(video).toBlocking().single());
        // With both lines used, a third call emits an empty string instead of erroring or starting
        // over at the first line.
        assertEquals("", model.resolvePlayUrl(video).toBlocking().single());
    }

    @Test
    public void recordedVideoOfAnotherLinePlaysItsOwnUrl() {
        NewRoomVideo video = new NewRoomVideo();
        video.setType(1);
        video.setStatus(0);
        video.setFirstVideoType(VideoSourceType.TECENTYUN);
        video.setPlayingURL("https://vod/period1.mp4");

        assertEquals("https://vod/period1.mp4", model.resolvePlayUrl(video).toBlocking().single());
    }
}

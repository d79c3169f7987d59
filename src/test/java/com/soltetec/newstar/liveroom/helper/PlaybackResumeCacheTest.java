/*
 * Checks how UrlCache stores a replay's resume position by file name, ignoring host, path and
 * query. A position at the end, or one older than ten minutes, reads back as 0. NumberFormatter
 * switches to 万 units above 9999.
 */
package com.soltetec.newstar.liveroom.helper;

import static org.junit.Assert.assertEquals;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** Where a replay resumes: the position kept per video file for ten minutes. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackResumeCacheTest {

    @Test
    public void positionIsKeptPerFileNameAcrossHosts() {
        // The stored URL has a query and the first lookup below uses another host and path, yet
        // both match by file name.
        UrlCache.INSTANCE.putCache("https://cdn-a.example/vod/room1/clip.m3u8?t=1", 120L, 600L);

        assertEquals(120L, UrlCache.INSTANCE.getCachedValue("https://cdn-b.example/other/clip.m3u8"));
        assertEquals(0L, UrlCache.INSTANCE.getCachedValue("https://cdn-a.example/vod/room1/other.m3u8"));
    }

    @Test
    public void positionAtTheEndOrOlderThanTenMinutesIsNotReused() {
        // Position 600 equals the third argument, 600, so this entry counts as finished.
        UrlCache.INSTANCE.putCache("https://cdn.example/end.mp4", 600L, 600L);
        UrlCache.INSTANCE.putCache("https://cdn.example/old.mp4", 30L, 600L);

        assertEquals(0L, UrlCache.INSTANCE.getCachedValue("https://cdn.example/end.mp4"));
        // Moves Robolectric's clock past the ten-minute lifetime of the entry stored above.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        assertEquals(0L, UrlCache.INSTANCE.getCachedValue("https://cdn.example/old.mp4"));
    }

    @Test
    public void audienceCountsAboveTenThousandAreShownInWan() {
        assertEquals("9999", NumberFormatter.formatWanCount(9999L));
        // 12345 is 1.2345 万, shown with one decimal.
        assertEquals("1.2万", NumberFormatter.formatWanCount(12345L));
    }
}

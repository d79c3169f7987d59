/*
 * Sends audio analytics as NativeAppClick events through the SensorsData builder. Playing records
 * the song's id, name, URL and publisher fields plus the caller's source and type, while exiting
 * records only the source.
 */
package com.mt.trader.app.util.common.track

import com.lzx.starrysky.model.SongInfo
import com.mt.trader.app.util.TextHelper
import com.sina.ggt.sensorsdata.SensorsDataHelper

class AudioTracker {

    companion object {

        fun trackPlayAudio(songInfo: SongInfo, source: String, type: String) {
            // The artist name and artist id go through TextHelper.emptyToDash; the other song
            // fields are sent as SongInfo returns them.
            SensorsDataHelper.SensorsDataBuilder("NativeAppClick")
                .withElementContent("play_audio")
                .withParam("news_id", songInfo.getSongId())
                .withParam("title", songInfo.getSongName())
                .withParam("publisher_name", TextHelper.emptyToDash(songInfo.getArtist()))
                .withParam("publisher_id", TextHelper.emptyToDash(songInfo.getArtistId()))
                .withParam("url", songInfo.getSongUrl())
                .withParam("source", source)
                .withParam("type", type)
                .track()
        }

        fun trackExitAudio(source: String) {
            SensorsDataHelper.SensorsDataBuilder("NativeAppClick")
                .withElementContent("exit_audioplay")
                .withParam("source", source)
                .track()
        }
    }
}

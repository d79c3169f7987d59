/*
 * Handles the playback notification's button broadcasts by turning each action string into a call
 * on the shared music manager. Play/pause pauses a playing track and otherwise starts playback.
 * Next and previous act only when a neighbouring song exists in the play list. When the song about
 * to play has an empty URL, the URL is fetched first and the player call is made from the fetch
 * callback, so that song is not started before its URL is loaded.
 */
package com.mt.trader.app.provider.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.lzx.starrysky.manager.MusicManager;
import com.lzx.starrysky.model.SongInfo;
import com.mt.trader.app.util.RecommendSongs;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver {
    /**
     * A broadcast is handled only when its action equals one of these five strings. Senders of the
     * notification buttons must use the same values.
     */
    public static String playOrPauseAction = "ACTION_PLAY_OR_PAUSE";
    public static String nextAction = "ACTION_NEXT";
    public static String preAction = "ACTION_PRE";
    public static String favoriteAction = "ACTION_FAVORITE";
    public static String lyricsAction = "ACTION_LYRICS";

    private static void togglePlay() {
        MusicManager.getInstance().playMusic();
    }

    private static void playNext() {
        MusicManager.getInstance().skipToNext();
    }

    private static void playPrevious() {
        MusicManager.getInstance().skipToPrevious();
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // A null or empty action is dropped before any comparison.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // These are separate ifs, not else-ifs. With the five strings as initialised they all
        // differ, so at most one branch runs per broadcast.
        if (playOrPauseAction.equals(action)) {
            if (MusicManager.getInstance().getState() == PlaybackStateCompat.STATE_PLAYING) {
                MusicManager.getInstance().pauseMusic();
            } else {
                // This is the current song, not the next one. Its URL may still be missing if it
                // was queued before its URL was loaded.
                SongInfo songInfo = MusicManager.getInstance().getNowPlayingSongInfo();
                // When getSongUrl() is empty, fetchAudioUrl runs first and togglePlay runs only from its
                // callback. Otherwise togglePlay runs at once. A null song also goes straight to
                // togglePlay.
                if (songInfo != null && TextUtils.isEmpty(songInfo.getSongUrl())) {
                    RecommendSongs.INSTANCE.fetchAudioUrl(context, songInfo, songInfo1 -> togglePlay());
                } else {
                    togglePlay();
                }
            }
        }
        if (nextAction.equals(action)) {
            int playingIndex = MusicManager.getInstance().getNowPlayingIndex();
            List<SongInfo> songs = MusicManager.getInstance().getPlayList();
            // The play list must not be null here, since size() is called on it. Example: with 5
            // songs, index 4 gives 4 < 4, which is false, so nothing happens; index 3 checks the
            // song at index 4.
            if (playingIndex < songs.size() - 1) {
                SongInfo songInfo = songs.get(playingIndex + 1);
                if (TextUtils.isEmpty(songInfo.getSongUrl())) {
                    // playNext runs from the callback, after the next song's URL has been fetched.
                    RecommendSongs.INSTANCE.fetchAudioUrl(context, songInfo, songInfo1 -> playNext());
                } else {
                    playNext();
                }
            }
        }
        if (preAction.equals(action)) {
            int playingIndex = MusicManager.getInstance().getNowPlayingIndex();
            List<SongInfo> songs = MusicManager.getInstance().getPlayList();
            // At index 0 there is no earlier song, so the action is ignored.
            if (playingIndex > 0) {
                SongInfo songInfo = songs.get(playingIndex - 1);
                if (TextUtils.isEmpty(songInfo.getSongUrl())) {
                    RecommendSongs.INSTANCE.fetchAudioUrl(context, songInfo, songInfo1 -> playPrevious());
                } else {
                    playPrevious();
                }
            }
        }
        if (favoriteAction.equals(action)) {
            // Favorite and lyrics each pass true and need no play-list checks.
            MusicManager.getInstance().updateFavorite(true);
        }
        if (lyricsAction.equals(action)) {
            MusicManager.getInstance().updateLyrics(true);
        }
    }
}

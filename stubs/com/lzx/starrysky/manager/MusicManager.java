/*
 * Stand-in for StarrySky (com.lzx.starrysky): the music player front end. It keeps the play list
 * and the current song it is given, but plays nothing: it always reports the idle state
 * (PlaybackStateCompat.STATE_NONE), no position and no duration.
 */
package com.lzx.starrysky.manager;

import android.content.Context;

import com.lzx.starrysky.model.SongInfo;
import com.lzx.starrysky.notification.NotificationConstructor;

import java.util.ArrayList;
import java.util.List;

public class MusicManager {

    /** PlaybackStateCompat.STATE_NONE */
    private static final int STATE_NONE = 0;

    private static final MusicManager INSTANCE = new MusicManager();

    /**
     * Listeners are only kept, never called. StarrySky tells them when a song switches, starts,
     * pauses, stops, completes or fails.
     */
    private final List<OnPlayerEventListener> listeners = new ArrayList<>();
    private List<SongInfo> playList = new ArrayList<>();
    private int nowPlayingIndex = -1;
    private NotificationConstructor notificationConstructor;

    public static MusicManager getInstance() {
        return INSTANCE;
    }

    public static void initMusicManager(Context context) {
    }

    /**
     * The constructor is only stored and no notification is ever built. StarrySky uses it to build
     * the player notification.
     */
    public void setNotificationConstructor(NotificationConstructor constructor) {
        notificationConstructor = constructor;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    public void playMusic(List<SongInfo> songInfos, int index) {
        updatePlayList(songInfos);
        nowPlayingIndex = index >= 0 && index < playList.size() ? index : -1;
    }

    public void playMusicById(String songId) {
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getSongId().equals(songId)) {
                nowPlayingIndex = i;
                return;
            }
        }
    }

    public void playMusicByInfo(SongInfo info) {
        if (info == null) {
            return;
        }
        int index = playList.indexOf(info);
        if (index < 0) {
            playList.add(info);
            index = playList.size() - 1;
        }
        nowPlayingIndex = index;
    }

    public void playMusic() {
    }

    public void pauseMusic() {
    }

    public void stopMusic() {
    }

    public void skipToNext() {
        if (nowPlayingIndex < playList.size() - 1) {
            nowPlayingIndex++;
        }
    }

    public void skipToPrevious() {
        if (nowPlayingIndex > 0) {
            nowPlayingIndex--;
        }
    }

    public void seekTo(int pos) {
    }

    public void addPlayList(List<SongInfo> songInfos) {
        if (songInfos != null) {
            playList.addAll(songInfos);
        }
    }

    public void updateFavorite(boolean favorite) {
    }

    public void updateLyrics(boolean lyrics) {
    }

    public void updatePlayList(List<SongInfo> songInfos) {
        playList = songInfos == null ? new ArrayList<SongInfo>() : new ArrayList<>(songInfos);
    }

    /** Puts a new url on the song with that id in the play list. */
    public void updateSongUrl(String songId, String url) {
        for (SongInfo info : playList) {
            if (info.getSongId().equals(songId)) {
                info.setSongUrl(url);
            }
        }
    }

    public boolean isSongInPlayList(SongInfo info) {
        if (info == null) {
            return false;
        }
        for (SongInfo song : playList) {
            if (song.getSongId().equals(info.getSongId())) {
                return true;
            }
        }
        return false;
    }

    public List<SongInfo> getPlayList() {
        return playList;
    }

    public int getNowPlayingIndex() {
        return nowPlayingIndex;
    }

    public SongInfo getNowPlayingSongInfo() {
        return nowPlayingIndex >= 0 && nowPlayingIndex < playList.size() ? playList.get(nowPlayingIndex) : null;
    }

    public String getNowPlayingSongId() {
        SongInfo info = getNowPlayingSongInfo();
        return info == null ? "" : info.getSongId();
    }

    public int getState() {
        return STATE_NONE;
    }

    public boolean isIdea() {
        return true;
    }

    /** Never: nothing plays here. */
    public boolean isCurrMusicIsPlaying(String songId) {
        return false;
    }

    public boolean isCurrMusicIsPlayingMusic(String songId) {
        return !getNowPlayingSongId().isEmpty() && getNowPlayingSongId().equals(songId);
    }

    public long getPlayingPosition() {
        return 0;
    }

    public long getDuration() {
        return -1;
    }
}

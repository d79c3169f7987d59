/* Stand-in for StarrySky (com.lzx.starrysky): a song's data, held as set; Parcelable as the library's (passed in intents). */
package com.lzx.starrysky.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SongInfo implements Parcelable {

    private String songId = "";
    private String songUrl = "";
    private String songName = "";
    private String songCover = "";
    private String artist = "";
    private String artistId = "";
    private long duration = -1;
    private int playCount;
    private String publishTime = "";
    private long sortTimestamp;

    public static final Creator<SongInfo> CREATOR = new Creator<SongInfo>() {
        @Override
        public SongInfo createFromParcel(Parcel in) {
            return new SongInfo(in);
        }

        @Override
        public SongInfo[] newArray(int size) {
            return new SongInfo[size];
        }
    };

    public SongInfo() {
    }

    protected SongInfo(Parcel in) {
        songId = in.readString();
        songUrl = in.readString();
        songName = in.readString();
        songCover = in.readString();
        artist = in.readString();
        artistId = in.readString();
        duration = in.readLong();
        playCount = in.readInt();
        publishTime = in.readString();
        sortTimestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(songId);
        dest.writeString(songUrl);
        dest.writeString(songName);
        dest.writeString(songCover);
        dest.writeString(artist);
        dest.writeString(artistId);
        dest.writeLong(duration);
        dest.writeInt(playCount);
        dest.writeString(publishTime);
        dest.writeLong(sortTimestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    /**
     * Unlike StarrySky's SongInfo, which has getSongCover, this stub has no getter for the cover,
     * though the value is still written to and read from the parcel.
     */
    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setSortTimestamp(long sortTimestamp) {
        this.sortTimestamp = sortTimestamp;
    }
}

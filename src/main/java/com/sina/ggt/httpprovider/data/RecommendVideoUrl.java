/*
 * Holds one play address; the empty constructor leaves url null.
 */
package com.sina.ggt.httpprovider.data;

/**
 * 推荐视频/音频的播放地址 (getVideoUrl)。
 */
public class RecommendVideoUrl {
    public String url;

    public RecommendVideoUrl() {
    }

    public RecommendVideoUrl(String url) {
        this.url = url;
    }
}

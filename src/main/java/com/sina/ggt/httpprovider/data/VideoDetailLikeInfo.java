/*
 * Holds a video's support, share and review counts, plus a NewsBean with isSupport and content.
 */
package com.sina.ggt.httpprovider.data;

public class VideoDetailLikeInfo {

    public NewsBean newsBean;
    public int supportCount;
    public int shareCount;
    public int reviewCount;

    public static class NewsBean {
        public int isSupport;
        public String content;
    }
}

/*
 * Holds a list of per-comment results, each holding only supportCount and isSupport.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

public class VideoDetailCommentLikeResult {

    public List<VideoDetailCommentLikeResultItem> reviews;

    public static class VideoDetailCommentLikeResultItem {
        public int supportCount;
        public int isSupport;
    }
}

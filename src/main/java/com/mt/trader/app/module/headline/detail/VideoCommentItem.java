/*
 * Holds one VideoDetailCommentInfo in a public field set by the constructor.
 */
package com.mt.trader.app.module.headline.detail;

import com.sina.ggt.httpprovider.data.VideoDetailCommentInfo;

public class VideoCommentItem {
    public VideoDetailCommentInfo commentInfo;

    public VideoCommentItem(VideoDetailCommentInfo info){
        this.commentInfo = info;
    }
}

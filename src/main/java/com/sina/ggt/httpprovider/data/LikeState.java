package com.sina.ggt.httpprovider.data;

/**
 * 点赞状态 (likeOrUnlikeVideo)
 */
public class LikeState {
}

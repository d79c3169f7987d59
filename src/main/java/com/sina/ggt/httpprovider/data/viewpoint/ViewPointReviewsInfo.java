package com.sina.ggt.httpprovider.data.viewpoint;

/**
 * 观点的评论
 */
public class ViewPointReviewsInfo {
}

package com.sina.ggt.httpprovider.data;

/**
 * 关注状态 (userDoFollow / checkUserFollow)
 */
public class UserFollowStatus {
}

package com.sina.ggt.httpprovider.data;

/**
 * 课程点赞结果 (doLikeOrUnlike)
 */
public class CourseHasGood {
}

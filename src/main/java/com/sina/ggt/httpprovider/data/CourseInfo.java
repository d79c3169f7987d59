package com.sina.ggt.httpprovider.data;

/**
 * 课程 (fetchCourseList / fetchCourseInfoDetail)
 */
public class CourseInfo {
}

package com.sina.ggt.httpprovider.data;

/**
 * 课程 Banner
 */
public class CourseBanner {
}

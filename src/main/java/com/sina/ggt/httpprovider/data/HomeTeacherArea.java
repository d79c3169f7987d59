package com.sina.ggt.httpprovider.data;

/**
 * 首页老师专区 (getTeacherInfo)
 */
public class HomeTeacherArea {
}

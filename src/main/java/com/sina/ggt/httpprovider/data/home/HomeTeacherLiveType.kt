/*
 * Two home-page content types, each carrying its Chinese label as value.
 */
package com.sina.ggt.httpprovider.data.home

/**
 * 首页老师观点直播和文章的类型
 */

enum class HomeTeacherLiveType(val value: String) {
    LIVE("直播"), ARTICLE("文章")

}

package com.sina.ggt.httpprovider.data.home

/**
 * 首页的老师直播和文章的数据
 */
data class HomeTeacherLiveBeanInfo(
        val videoActive: String = ""
)

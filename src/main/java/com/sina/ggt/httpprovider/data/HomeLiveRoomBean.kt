package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 首页直播间 (getHomeLiveRoom)：直播间及其各期 periodList。courseCode 为权限校验用的课程代码，
 * 无权限时打开 marketPageUrl。selected 为标签选中状态。
 */
@Parcelize
data class HomeLiveRoomBean(
        var roomNo: String = "",
        var roomName: String = "",
        var roomImg: String = "",
        var courseCode: String = "",
        var marketPageUrl: String = "",
        var periodList: List<HomeLive>? = null,
        var selected: Boolean = false
) : Parcelable {

    /** A placeholder card for "more live rooms coming". */
    fun createEmptyHomeLive(): HomeLive = HomeLive(isSpecialLive = true)

    /**
     * 一期直播。videoActive 1 为直播中，其他为回放。
     */
    @Parcelize
    data class HomeLive(
            var periodNo: String = "",
            var periodName: String = "",
            var coverImage: String = "",
            var videoActive: Int = 0,
            var isSpecialLive: Boolean = false
    ) : Parcelable
}

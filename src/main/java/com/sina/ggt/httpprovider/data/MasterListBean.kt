package com.sina.ggt.httpprovider.data

/**
 * 投顾列表 (queryMasterList)：profit 为收益率字符串，roomId 为直播间号（取第一个），isSubStatus
 * 为是否已订阅。
 */
data class MasterListBean(
        var teachId: String = "",
        var companyId: String = "",
        var nickName: String = "",
        var photoUrl: String = "",
        var profit: String = "",
        var roomId: List<String>? = null,
        var isSubStatus: Boolean = false,
        var introduction: String = "",
        var dimValue: String = "",
        var recCause: String = ""
)

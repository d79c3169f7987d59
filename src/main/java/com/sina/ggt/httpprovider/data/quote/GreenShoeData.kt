package com.sina.ggt.httpprovider.data.quote

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GreenShoeData(
        //名称
        var name: String? = "",
        //代码
        var code: String? = "",
        //市场类型
        var market: String? = "",
        //交易所
        var exchange: String? = "",
        //是否触发超额配售
        var IfOverAllotment: String? = "",
        //超额配售期权到期日
        var OverAllotmentOptionExpireDate: String? = "",
        //超额配售提议上市日
        var OverAllotmentProposedListDate: String? = "",
        //超额配售计划发行股票数量（股）
        var OverAllotmentOptionPlannedNum: String? = "",
        //超额配售权利已行使比例（%）
        var OverAllotmentOption: String? = "",
        //预计超额配售所得（万元）
        var OverAllotmentProceedsPlanned: String? = "",
        //超额配售所得（万元）
        var OverAllotmentProceeds: String? = ""
) : Parcelable

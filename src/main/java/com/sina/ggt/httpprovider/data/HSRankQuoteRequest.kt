package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 沪深排行请求 (getHSStockRank)。allAEi 为排行榜代码，如 1101 涨跌幅榜；rankType 0 降序、1 升序。
 */
@Parcelize
data class HSRankQuoteRequest(
        val allAEi: Int,
        val rankType: Int = 0
) : Parcelable

package com.sina.ggt.httpprovider.data.quote

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *  投资者类型占比data class
 *  @TotalNumSubActual    期间总申购总户数
 *  @GlobalSalesRatio     机构投资者占总申购户数比例
 *  @TotalNumSubMedian    期间总申购总户数中位数
 *  @RatioPlanned         机构投资者占总申购户数比例预期值
 *
 *
 */

@Parcelize
data class CStoneList(var CStoneInvName: String? = "",
                      var TotalNumSubActual: String? = "",
                      var GlobalSalesRatio: String? = "",
                      var TotalNumSubMedian: String? ="",
                      var RatioPlanned: String? ="") : Parcelable

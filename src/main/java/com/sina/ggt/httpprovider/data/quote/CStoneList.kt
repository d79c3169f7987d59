package com.sina.ggt.httpprovider.data.quote

import com.google.gson.annotations.SerializedName

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 *  投资者类型占比data class
 *  @totalNumSubActual    期间总申购总户数
 *  @globalSalesRatio     机构投资者占总申购户数比例
 *  @totalNumSubMedian    期间总申购总户数中位数
 *  @ratioPlanned         机构投资者占总申购户数比例预期值
 *
 *
 */

@Parcelize
data class CStoneList(@SerializedName("CStoneInvName") var cStoneInvName: String? = "",
                      @SerializedName("TotalNumSubActual") var totalNumSubActual: String? = "",
                      @SerializedName("GlobalSalesRatio") var globalSalesRatio: String? = "",
                      @SerializedName("TotalNumSubMedian") var totalNumSubMedian: String? ="",
                      @SerializedName("RatioPlanned") var ratioPlanned: String? ="") : Parcelable

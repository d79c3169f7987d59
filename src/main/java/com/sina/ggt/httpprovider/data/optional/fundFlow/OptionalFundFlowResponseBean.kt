/*
 * Gson reads this from JSON and maps each capitalized key to a camel-case field: trading amount,
 * change rate, price, super-large order net, main capital flows, and the stock's code and name.
 */
package com.sina.ggt.httpprovider.data.optional.fundFlow

import com.google.gson.annotations.SerializedName

data class OptionalFundFlowResponseBean(
    @SerializedName("Ei") val ei: Double,//成交额
    @SerializedName("Rate") val rate: Double,//涨跌幅
    @SerializedName("LsPri") val lsPri: Double,//现价
    @SerializedName("NetMaxOrd") val netMaxOrd: Double,//超大单净额
    @SerializedName("NetMainIn") val netMainIn: Double,//净主力流入
    @SerializedName("MainIn") val mainIn: Double,//主力流入
    @SerializedName("MainOut") val mainOut: Double,//主力流出
    @SerializedName("SecurityCode") val securityCode: String,//股票Code
    @SerializedName("SecurityName") val securityName: String//股票Name
)

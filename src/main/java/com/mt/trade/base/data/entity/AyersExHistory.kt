/*
 * Holds one currency-exchange record and lets it cross Android process or component boundaries as
 * a Parcel. writeToParcel writes the eleven constructor fields in declaration order, and
 * Creator.createFromParcel reads them back in exactly that order, so the two sides must be changed
 * together; a mismatch would misalign the stream. The companion also keeps the exchange status
 * codes as String constants.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 汇兑
 */
data class AyersExHistory(var id: String,//id
                          var currencyOut: String,//汇出币种
                          var currencyAmtOut: Double,//汇出金额
                          var currencyIn: String,//汇入币种
                          var currencyAmtIn: Double,//汇入金额
                          var exchangeRates: Double,//汇率
                          var status: Int,//状态
                          var updateTime: String,//更新日期
                          var createTime: String,//创建日期
                          var remark: String,//备注
                          var reason: String) : Parcelable {


    override fun describeContents() = 0
    /**
     * The write sequence is the read contract: String, String, Double, String, Double, Double,
     * Int, then four Strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(currencyOut)
        dest.writeDouble(currencyAmtOut)
        dest.writeString(currencyIn)
        dest.writeDouble(currencyAmtIn)
        dest.writeDouble(exchangeRates)
        dest.writeInt(status)
        dest.writeString(updateTime)
        dest.writeString(createTime)
        dest.writeString(remark)
        dest.writeString(reason)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()

        /**
         * 待批准
         */
        const val CURRENCY_EXCHANGE_APPLYING = "0"

        /**
         * 进行中
         */
        const val CURRENCY_EXCHANGE_DEALING = "1"

        /**
         * 汇兑成功
         */

        const val CURRENCY_EXCHANGE_SUCCESS = "2"

        /**
         * 汇兑完成
         */
        const val CURRENCY_EXCHANGE_FINISH = "3"

        /**
         * 撤单
         */
        const val CURRENCY_EXCHANGE_UNDO = "-2"

        /**
         * 失败
         */
        const val CURRENCY_EXCHANGE_FAILING = "-1"
    }


    class Creator : Parcelable.Creator<AyersExHistory> {
        override fun createFromParcel(source: Parcel): AyersExHistory {
            with(source) {
                // Reads mirror the write order one to one; each readString()!! throws
                // NullPointerException if that slot held a null string.
                return AyersExHistory(readString()!!,
                        readString()!!,
                        readDouble(),
                        readString()!!,
                        readDouble(),
                        readDouble(),
                        readInt(),
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!
                )
            }
        }

        /**
         * The array starts filled with nulls.
         */
        override fun newArray(size: Int): Array<AyersExHistory?> = arrayOfNulls(size)
    }
}

/*
 * Holds one trading day's chip-distribution figures for a stock and passes them between Android
 * components through a Parcel. writeToParcel writes a Long, then seventeen strings, then an Int,
 * then five strings. Creator.createFromParcel reads them back in that same order into the
 * constructor, so any field added or moved must change in both places. isShapesValid tells whether
 * a real shape is present, rejecting a missing value and the catch-all one.
 */
package com.sina.ggt.httpprovider.data.quote

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * 筹码数据data类
 */

data class StockChipInfo(
        //trade_date    交易日期
        var tradeDate: Long = 0L,
        //mean  平均成本
        var mean: String? = "",
        //zc    筹码集中度
        var zc: String? = "",
        //zl    筹码获利占比
        var zl: String? = "",
        // win_rate 盈亏比
        var winRate: String? = "",
        //shapes    筹码形态
        var shapes: String? = "",
        // shapes_detail    单日成势类型
        var shapesDetail: String? = "",
        //cost_h_90 90%成本高点
        var costH90: String? = "",
        //cost_l_90 90%成本低点
        var costL90: String? = "",
        //成本均值
        var jzd90: String? = "",
        //cost_h_70 70%成本高点
        var costH70: String? = "",
        //cost_l_70 70%成本低点
        var costL70: String? = "",
        //成本均值
        var jzd70: String? = "",
        //价格上下穿状态
        var priceType90: String? = "",
        //价格上下穿状态
        var jzdType90: String? = "",
        //价格上下穿状态
        var priceType70: String? = "",
        //价格上下穿状态
        var jzdType70: String? = "",
        //	summary	筹码简评
        var summary: String? = "",
        // shape_duration	单日成势
        var shapeDuration: Int = 0,
        var day5RiseProbability: String? = "",
        var day5WinRateMean: String? = "",
        var day10RiseProbability: String? = "",
        var day10WinRateMean: String? = "",
        var lastPrice: String? = ""
) : Parcelable {

    companion object {
        /**
         * Catch-all shape value that isShapesValid treats the same as having no shape.
         */
        const val OTHER_SHAPE = "其它形态"

        @JvmField
        val CREATOR: Parcelable.Creator<StockChipInfo> = Creator()
    }

    class Creator : Parcelable.Creator<StockChipInfo> {
        override fun createFromParcel(parcel: Parcel): StockChipInfo {
            // The arguments follow the constructor's parameter order, which matches the write
            // order, so each value lands in its own field; readString may return null, which the
            // nullable String fields accept.
            return StockChipInfo(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        /**
         * Returns an array of the given size with every slot null, for the platform to fill.
         */
        override fun newArray(size: Int): Array<StockChipInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns false for null, for "" and for OTHER_SHAPE, and true for any other text.
     */
    fun isShapesValid(): Boolean {
        return !shapes.isNullOrEmpty() && OTHER_SHAPE != shapes
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the only format the Creator expects; reordering these lines without
     * changing the reads would put values into the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(tradeDate)
        dest.writeString(mean)
        dest.writeString(zc)
        dest.writeString(zl)
        dest.writeString(winRate)
        dest.writeString(shapes)
        dest.writeString(shapesDetail)
        dest.writeString(costH90)
        dest.writeString(costL90)
        dest.writeString(jzd90)
        dest.writeString(costH70)
        dest.writeString(costL70)
        dest.writeString(jzd70)
        dest.writeString(priceType90)
        dest.writeString(jzdType90)
        dest.writeString(priceType70)
        dest.writeString(jzdType70)
        dest.writeString(summary)
        // The one Int among the values after tradeDate; it must stay between summary and
        // day5RiseProbability to match the readInt position.
        dest.writeInt(shapeDuration)
        dest.writeString(day5RiseProbability)
        dest.writeString(day5WinRateMean)
        dest.writeString(day10RiseProbability)
        dest.writeString(day10WinRateMean)
        dest.writeString(lastPrice)
    }
}

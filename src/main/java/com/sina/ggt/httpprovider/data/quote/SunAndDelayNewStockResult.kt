/*
 * Holds one stock record as twenty nullable strings and carries it between Android components.
 * Gson fills the properties from the JSON keys named in the annotations. writeToParcel flattens
 * them in constructor order, and Creator rebuilds a record by reading them back in that same
 * order. The static CREATOR field exposes Creator to the framework.
 */
package com.sina.ggt.httpprovider.data.quote

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson can then
 * leave "" in any property whose key is absent from the JSON, while an explicit JSON null stores
 * null.
 */
data class SunAndDelayNewStockResult(
        @SerializedName("StockMarket") var stockMarket:String?="",
        @SerializedName("StockName") var stockName:String?="",
        @SerializedName("StockCode") var stockCode:String?="",
        @SerializedName("ApplyStartDate") var applyStartDate:String?="",
        @SerializedName("ApplyEndDay") var applyEndDay:String?="",
        @SerializedName("ReleaseDate") var releaseDate:String?="",
        @SerializedName("ListedDate") var listedDate:String?="",
        @SerializedName("PurPriceInterval") var purPriceInterval:String?="",
        @SerializedName("TradingUnit") var tradingUnit:String?="",
        @SerializedName("AdmissionFee") var admissionFee:String?="",
        @SerializedName("IssuePrice") var issuePrice:String?="",
        @SerializedName("OneLotWinningRate") var oneLotWinningRate:String?="",
        @SerializedName("OverAllotApplMul") var overAllotApplMul:String?="",

        @SerializedName("Exchange") var exchange:String?="",
        @SerializedName("LastPx") var lastPx:String?="",
        @SerializedName("FirstRatio") var firstRatio:String?="",
        @SerializedName("ChangePCT") var changePCT:String?="",
        @SerializedName("FromRatio") var fromRatio:String?="",
        @SerializedName("ClosePX") var closePX:String?="",
        @SerializedName("PxRatio") var pxRatio:String?=""

):Parcelable{


    /**
     * Each string is written in constructor parameter order. A field added or moved here must
     * change at the same position in createFromParcel, or every later value lands in the wrong
     * property. flags is not used.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stockMarket)
        parcel.writeString(stockName)
        parcel.writeString(stockCode)
        parcel.writeString(applyStartDate)
        parcel.writeString(applyEndDay)
        parcel.writeString(releaseDate)
        parcel.writeString(listedDate)
        parcel.writeString(purPriceInterval)
        parcel.writeString(tradingUnit)
        parcel.writeString(admissionFee)
        parcel.writeString(issuePrice)
        parcel.writeString(oneLotWinningRate)
        parcel.writeString(overAllotApplMul)
        parcel.writeString(exchange)
        parcel.writeString(lastPx)
        parcel.writeString(firstRatio)
        parcel.writeString(changePCT)
        parcel.writeString(fromRatio)
        parcel.writeString(closePX)
        parcel.writeString(pxRatio)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
       return  0
    }
    class Creator:Parcelable.Creator<SunAndDelayNewStockResult>{
        /**
         * Reads are positional: the first readString fills stockMarket and the twentieth fills
         * pxRatio. A null that was written comes back as null, which the nullable parameters
         * accept.
         */
        override fun createFromParcel(source: Parcel): SunAndDelayNewStockResult {
            return SunAndDelayNewStockResult(
            source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
        }

        /**
         * The framework fills the null slots itself.
         */
        override fun newArray(size: Int): Array<SunAndDelayNewStockResult?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR:Parcelable.Creator<SunAndDelayNewStockResult> = Creator()
    }
}

package com.sina.ggt.httpprovider.data.quote

import android.os.Parcel
import android.os.Parcelable

data class SunAndDelayNewStockResult(
        var StockMarket:String?="",
        var StockName:String?="",
        var StockCode:String?="",
        var ApplyStartDate:String?="",
        var ApplyEndDay:String?="",
        var ReleaseDate:String?="",
        var ListedDate:String?="",
        var PurPriceInterval:String?="",
        var TradingUnit:String?="",
        var AdmissionFee:String?="",
        var IssuePrice:String?="",
        var OneLotWinningRate:String?="",
        var OverAllotApplMul:String?="",

        var Exchange:String?="",
        var LastPx:String?="",
        var FirstRatio:String?="",
        var ChangePCT:String?="",
        var FromRatio:String?="",
        var ClosePX:String?="",
        var PxRatio:String?=""

):Parcelable{


    /**
     * The write order here is the parcel layout. createFromParcel reads the values back by
     * position, so a field added, removed or moved here must change at the same position there.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(StockMarket)
        parcel.writeString(StockName)
        parcel.writeString(StockCode)
        parcel.writeString(ApplyStartDate)
        parcel.writeString(ApplyEndDay)
        parcel.writeString(ReleaseDate)
        parcel.writeString(ListedDate)
        parcel.writeString(PurPriceInterval)
        parcel.writeString(TradingUnit)
        parcel.writeString(AdmissionFee)
        parcel.writeString(IssuePrice)
        parcel.writeString(OneLotWinningRate)
        parcel.writeString(OverAllotApplMul)
        parcel.writeString(Exchange)
        parcel.writeString(LastPx)
        parcel.writeString(FirstRatio)
        parcel.writeString(ChangePCT)
        parcel.writeString(FromRatio)
        parcel.writeString(ClosePX)
        parcel.writeString(PxRatio)
    }

    /**
     * Zero because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
       return  0
    }
    class Creator:Parcelable.Creator<SunAndDelayNewStockResult>{
        override fun createFromParcel(source: Parcel): SunAndDelayNewStockResult {
            // The twenty readString() calls fill the constructor arguments in declaration order,
            // which must match the write order. readString() can return null, which is why every
            // field is nullable.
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

        override fun newArray(size: Int): Array<SunAndDelayNewStockResult?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR:Parcelable.Creator<SunAndDelayNewStockResult> = Creator()
    }
}

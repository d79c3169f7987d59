/*
 * Carries the settings for opening an order screen through an Android Parcel. The secondary
 * constructor reads fields in exactly the order writeToParcel writes them, and CREATOR wraps that
 * constructor for the framework.
 */
package com.mt.trade.base.data.entity

import android.os.Parcel
import android.os.Parcelable

data class PlaceOrderParams(
        var isBuy: Boolean = true,//买卖方向
        var cancelOrderNo: String? = null,//撤单委托编号
        var fixedDirection: Boolean = false,//是否固定参数
        var contractDetail: ContractDetail? = null,//合约详情
        var product: HoldProduct? = null,//产品详情
        var ordertype: String? = null,//委托类型
        var qty: Int? = null,//委托数量
        var tradeCurrency: TradeCurrency = TradeCurrency.HKD,//币种
        var finishActivity: Boolean = true//关闭Activity
) : Parcelable {
    /**
     * Reads fields in the same order writeToParcel writes them, so reordering either side shifts
     * every later read. Each nullable object and qty is preceded by a 1/0 presence flag.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readString(),
            parcel.readInt() != 0,
            if (parcel.readInt() != 0)ContractDetail.CREATOR.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0)HoldProduct.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            if (parcel.readInt() != 0)parcel.readInt() else null,
            TradeCurrency.valueOf(parcel.readString()),
            parcel.readInt() != 0) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isBuy) 1 else 0)
        parcel.writeString(cancelOrderNo)
        parcel.writeInt(if (fixedDirection) 1 else 0)
        // The 1 tells the reader to call ContractDetail.CREATOR. A 0 means null, and no object
        // fields follow.
        if (contractDetail != null) {
            parcel.writeInt(1)
            contractDetail!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (product != null) {
            parcel.writeInt(1)
            product!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(ordertype)
        // For example, qty 100 writes 1 then 100, while null writes only 0.
        if (qty != null) {
            parcel.writeInt(1)
            parcel.writeInt(qty!!)
        } else {
            parcel.writeInt(0)
        }
        // Stored by enum name and restored with TradeCurrency.valueOf, which throws if the name
        // matches no constant.
        parcel.writeString(tradeCurrency.name)
        parcel.writeInt(if (finishActivity) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlaceOrderParams> {
            override fun createFromParcel(parcel: Parcel) = PlaceOrderParams(parcel)

            override fun newArray(size: Int) = arrayOfNulls<PlaceOrderParams>(size)
        }
    }
}

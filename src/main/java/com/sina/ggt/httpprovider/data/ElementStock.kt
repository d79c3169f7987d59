/*
 * Holds one stock row that Android can pass between components as a Parcelable. writeToParcel
 * writes the fields in a fixed order, the Parcel constructor reads them back in that same order,
 * and CREATOR rebuilds instances through that constructor. Two derived getters turn the row into a
 * Stock and parse the signed percentage text into a number.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable
import com.lorneza.data.Stock

class ElementStock() : Parcelable {
    var stock_id: String? = null//"stock_id": "HK:02318",
    var stock_name: String? = null//"stock_name": "平安保险",
    var market: String? = null //"market": "HK",
    var last_price: Double = 0.0//"last_price": 84.45,
    var up_down_val: String? = null//"up_down_val": "+2.92%",
    var cir_val: Double = 0.0//市值
    var flow_val: Double = 0.0//成交额
    var tags: List<TagsBean>? = null

    /**
     * The reads must follow writeToParcel's order exactly, so any change to one side needs the
     * same change to the other.
     */
    constructor(parcel: Parcel) : this() {
        stock_id = parcel.readString()
        stock_name = parcel.readString()
        market = parcel.readString()
        last_price = parcel.readDouble()
        up_down_val = parcel.readString()
        cir_val = parcel.readDouble()
        flow_val = parcel.readDouble()
        tags = parcel.createTypedArrayList(TagsBean)
    }

    /**
     * Builds a new Stock on each access, copying market and mapping stock_id to symbol.
     */
    val stock: Stock
        get() {
            var stock = Stock()
            stock.market = market
            stock.symbol = stock_id
            return stock

        }


    /**
     * Strips the % and + signs from up_down_val, so "+2.92%" gives 2.92 and "-1.5%" gives -1.5;
     * null or non-numeric text throws.
     */
    val upDown: Double
        get() {
            val stringBuilder = up_down_val?.replace("%", "")
            return stringBuilder!!.replace("+", "").toDouble()
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stock_id)
        parcel.writeString(stock_name)
        parcel.writeString(market)
        parcel.writeDouble(last_price)
        parcel.writeString(up_down_val)
        parcel.writeDouble(cir_val)
        parcel.writeDouble(flow_val)
        parcel.writeTypedList(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ElementStock> {
        override fun createFromParcel(parcel: Parcel): ElementStock {
            return ElementStock(parcel)
        }

        override fun newArray(size: Int): Array<ElementStock?> {
            return arrayOfNulls(size)
        }
    }


}

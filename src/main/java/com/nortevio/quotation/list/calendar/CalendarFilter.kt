/*
 * Holds market and stock-type filters for calendar items and can be passed between components as a
 * Parcelable. accept keeps a market only if it passes every filter that is set. The creator
 * rebuilds the three fields in the same order that writeToParcel writes them.
 */
package com.nortevio.quotation.list.calendar

import android.os.Parcel
import android.os.Parcelable
import app.login.event.MarketSwitch
import com.velretro.quoteutils.QuoteDisplayHelper

data class CalendarFilter(
        var marketType: Int = 0,
        var stkType: Int = 0,
        private val eventType: String = ""
) : Parcelable {

    /**
     * 指定市场对应的市场类型：港股为 1，其他为 2
     */
    fun marketTypeOf(market: String) = if (QuoteDisplayHelper.isHkExchange(market)) 1 else 2

    /**
     * 是否接受指定市场的信息
     */
    fun accept(market: String, symbol: String): Boolean {
        // Zero turns a filter off. With marketType 0, any market passes the first check; with
        // marketType 1, a non-HK market maps to 2 and is rejected. A nonzero stkType defers to
        // MarketSwitch.accept.
        return !(marketType != 0 && marketTypeOf(market) != marketType) &&
                !(stkType != 0 && !MarketSwitch.accept(market, symbol))
    }

    override fun describeContents(): Int = 0

    /**
     * The order must match createFromParcel: marketType, stkType, eventType.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.marketType)
        dest.writeInt(this.stkType)
        dest.writeString(this.eventType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalendarFilter> = CalendarFilterCreator()
    }

    class CalendarFilterCreator : Parcelable.Creator<CalendarFilter> {
        override fun createFromParcel(source: Parcel): CalendarFilter {
            return CalendarFilter(
                    source.readInt(),
                    source.readInt(),
                    source.readString()
            )
        }

        override fun newArray(size: Int): Array<CalendarFilter?> {
            return arrayOfNulls(size)
        }

    }
}

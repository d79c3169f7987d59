/*
 * Holds one picker condition as a Parcelable so it can travel in an Intent or Bundle; every field
 * is mutable, and each instance starts with its own empty maCustomDetail list.
 */
package com.mt.trader.app.module.stockpicker.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class StockPickerSelectData(
    var title: String? = "",
    var conditionIndex: String? = "",
    var subtitle: String? = "",
    var unit: String? = "",
    var isChecked: Boolean = false,
    var showEdit: Boolean = false,
    var canShowPop: Boolean = true,
    var jumpType: Int = 0,
    var selectDetail: List<SelectDetail>? = null,
    var maCustomDetail: MutableList<SelectDetail> = mutableListOf(),
) : Parcelable

/*
 * Pairs an ipoId with its amount and quantity, all nullable strings.
 */
package com.mt.trade.base.data.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IpoQty(
    var amount: String?,
    var ipoId: String?,
    var qty: String?
) : Parcelable

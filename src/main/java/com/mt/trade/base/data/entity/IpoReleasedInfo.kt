/*
 * Describes one released IPO product by currency, exchange, product code and minimum quantity,
 * with a oneHand flag defaulting to false.
 */
package com.mt.trade.base.data.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class IpoReleasedInfo(
    var currency: String?,
    var cushion: String?,
    var exchangeCode: String?,
    var minQty: String?,
    var productCode: String?,
    var productName: String?,
    var recordId: String?,
    var oneHand: Boolean = false
) : Parcelable

package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SensorHistoryItem(val SecuMarket: String,
                             val SecuCode: String,
                             val SecuAbbr: String,
                             val Exchange: String,
                             val ListedDate: String,
                             val IssuePrice: String,
                             val Closepx: String,
                             val LastedPx: String,
                             val PxchangeRatio: String) : Parcelable

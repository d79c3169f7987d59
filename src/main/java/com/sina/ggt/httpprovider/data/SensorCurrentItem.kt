package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SensorCurrentItem(
        val SecuMarket: String,
        val SecuCode: String,
        val SecuAbbr: String,
        val Exchange: String) : Parcelable

package com.sina.ggt.httpprovider.data.quote

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AgentByNameList(
    var AgentByName: String? = ""
) : Parcelable

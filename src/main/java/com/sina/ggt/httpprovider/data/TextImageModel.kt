/*
 * Holds type, title, subtitle, body text and URL, each defaulting to empty; @Parcelize supplies
 * Parcelable.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TextImageModel(
        var type: String = "",
        var title: String = "",
        var subTitle: String = "",
        var context: String = "",
        var url: String = ""
) : Parcelable

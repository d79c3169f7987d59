/*
 * Holds a title, subtitle, body text and URL, made Parcelable through generated @Parcelize code.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TextImageJson(var title: String,
                         var subTitle: String,
                         var context: String,
                         var url: String) : Parcelable

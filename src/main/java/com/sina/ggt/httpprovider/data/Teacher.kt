/*
 * Carries a teacher's introduction, photo URL, name and number; @Parcelize generates the Parcel
 * code.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Teacher(var introduction: String,
                   var photoUrl: String,
                   var teacherName: String,
                   var teacherNo: String) : Parcelable

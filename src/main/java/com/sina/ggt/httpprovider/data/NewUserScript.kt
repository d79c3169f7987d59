/*
 * Holds one question with its answer, times, room and teacher details as a parcelable record.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewUserScript(
        var id: Long, var answer: String, var answerTime: Long,
        var askTime: Long, var nickName: String, var periodNo: String,
        var question: String, var roomNo: String, var specifyTeacher: String,
        var specifyTeacherName: String, var specifyTeacherPhoto: String, var userPhoto: String
) : Parcelable

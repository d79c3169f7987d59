package com.mt.trader.app.module.support.http.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 新用户话术
 */
@Parcelize
data class NewUserScript(
    var id: Long,
    var answer: String,
    var answerTime: Long,
    var askTime: Long,
    var nickName: String,
    var periodNo: String,
    var question: String,
    var roomNo: String,
    var specifyTeacher: String,
    var specifyTeacherName: String,
    var specifyTeacherPhoto: String,
    var userPhoto: String
) : Parcelable

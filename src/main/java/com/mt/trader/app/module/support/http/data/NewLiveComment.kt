/*
 * Holds one live-room chat message that Gson fills from JSON, with some JSON keys mapped onto
 * renamed properties, and lets it pass between Android components as a Parcelable. Helper methods
 * classify the message from userType, dataType and its parent comment, and choose which name to
 * show. writeToParcel and Creator.createFromParcel must handle the fields in the same order. An
 * optional parent comment is written recursively behind a 1/0 flag.
 */
package com.mt.trader.app.module.support.http.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

data class NewLiveComment(

        @SerializedName("createDate")
        var time: Long = 0,

        var createUser: String = "",
        var dataType: Int = 0,

        //        聊天内容信息
        @SerializedName("message")
        var content: String = "",


        var messageNo: String = "",
        var messageType: String = "",

        //        登录名
        @SerializedName("nickName")
        var userName: String = "",


        //        真实名字
        var realName: String = "",
        var parentInfo: NewLiveComment? = null,
        var parentType: String = "",
        var periodNo: String = "",

        //        头像
        @SerializedName("photoUrl")
        var userAvatar: String = "",
        var roomNo: String = "",
        var sequenceNo: Long = 0,
        var userType: Int = -1
) : Parcelable {

    /**
     * 判断头像是否为默认头像
     */
    fun isUserLogoDefault(): Boolean {
        // Matches one fixed avatar URL exactly, so any other value, including an empty string,
        // counts as not default.
        return "https://upload.media.example/production/base/default.png" == userAvatar
    }

    fun isReplyComment(): Boolean {
        // Inside apply, userName refers to the parent's name, so a reply needs a non-null parent
        // whose own userName is non-empty.
        parentInfo?.apply {
            if (!TextUtils.isEmpty(userName)) {
                return true
            }
        }
        return false
    }

    fun isTeacherComment(): Boolean {
        // userType defaults to -1, so a comment without a userType is never treated as a
        // teacher's.
        return userType == 0
    }

    fun isTeacherViewComment(): Boolean {
        return userType == 0 && dataType == 1
    }

    fun getDisplayName(): String {
        // Teachers show realName, and everyone else shows userName, which is filled from nickName.
        return if (isTeacherComment()) realName else userName
    }

    /**
     * Joins time, messageNo and content with underscores, e.g. 1700, "m1" and "hi" give
     * "1700_m1_hi".
     */
    val tag: String
        get() = "${time}_${messageNo}_${content}"

    class Creator : Parcelable.Creator<NewLiveComment> {
        override fun createFromParcel(parcel: Parcel): NewLiveComment {
            // Arguments follow the constructor order and must mirror writeToParcel; null strings
            // become empty strings.
            return NewLiveComment(
                    parcel.readLong(),
                    parcel.readString() ?: "",
                    parcel.readInt(),
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    if (parcel.readInt() != 0) {
                        // Reads the nested parent recursively, consuming all of its fields before
                        // parentType is read.
                        CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    },
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readLong(),
                    parcel.readInt())
        }

        override fun newArray(size: Int): Array<NewLiveComment?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(time)
        parcel.writeString(createUser)
        parcel.writeInt(dataType)
        parcel.writeString(content)
        parcel.writeString(messageNo)
        parcel.writeString(messageType)
        parcel.writeString(userName)
        parcel.writeString(realName)
        // The flag tells createFromParcel whether a nested parent follows in the parcel.
        if (null != parentInfo) {
            parcel.writeInt(1)
            parentInfo?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeString(parentType)
        parcel.writeString(periodNo)
        parcel.writeString(userAvatar)
        parcel.writeString(roomNo)
        parcel.writeLong(sequenceNo)
        parcel.writeInt(userType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        val TYPE_TEXT = "text"
        val TYPE_IMG = "img"
        val TYPE_VOICE = "voice"

        val TYPE_SCRIPT = "script"

        val TYPE_STRATEGY = "strategy"

        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<NewLiveComment> = Creator()
    }
}

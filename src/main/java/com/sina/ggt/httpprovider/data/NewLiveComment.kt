/*
 * Holds one live-room message as mapped by Gson and lets it cross Android process or component
 * boundaries as a Parcelable. The private Parcel constructor reads fields in exactly the order
 * writeToParcel writes them. Each nullable nested value (parent message, text-image payload,
 * voice-read flag) is preceded by an int presence marker. Computed properties derive display name,
 * reply status, a string key and role checks from the stored fields.
 */
package com.sina.ggt.httpprovider.data

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName

/**
 * 新版直播间消息信息
 */
data class NewLiveComment(
        @SerializedName("createDate")
        var time: Long = 0, // 消息时间
        var createUser: String = "", // 消息创建用户ID
        var dataType: Int = 0, // 数据类型
        @SerializedName("message")
        var content: String = "", // 消息内容
        var messageNo: String = "", // 消息id
        var messageType: String = "", // 消息类型，见常量说明
        @SerializedName("nickName")
        var userName: String = "", // 消息创建用户名称
        var realName: String = "", // 消息创建人的真实姓名
        var parentInfo: NewLiveComment? = null,
        var parentType: String = "", // 父消息类型
        var periodNo: String = "",
        @SerializedName("photoUrl")
        var userAvatar: String? = "", // 消息创建人图像
        var roomNo: String = "", // 房间号
        var sequenceNo: Long = 0, // 消息顺序
        var userType: Int = -1, // 用户类型，0-讲师
        var visibleType: String = "", // 消息可见类型
        var isConcern: Int = 0,
        var textSize: Float = 0f,
        var textImageJson: TextImageJson? = null,
        var voiceIsRead: Boolean? = false
) : Parcelable {

    /**
     * Argument order must match writeToParcel field for field; a null string read back becomes ""
     * except userAvatar, which stays nullable. The parent message is rebuilt recursively through
     * CREATOR only when its marker int is non-zero.
     */
    private constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            if (parcel.readInt() != 0) NewLiveComment.CREATOR.createFromParcel(parcel) else null,
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString(),
            parcel.readString() ?: "",
            parcel.readLong(),
            parcel.readInt(),
            parcel.readString() ?: "",
            parcel.readInt(),
            parcel.readFloat(),
            if (parcel.readInt() != 0) parcelCreator<TextImageJson>().createFromParcel(parcel) else null,
            if (parcel.readInt() != 0)  parcel.readInt() != 0 else null

    )

    /**
     * The string constants below are the values messageType is compared against, for example by
     * isSystemMessage.
     */
    companion object {

        val TYPE_TEXT = "text"                            // 消息类型，文本
        val TYPE_IMG = "img"                              // 消息类型，图片
        val TYPE_VOICE = "voice"                          // 消息类型，语音
        val LINK_ROOM = "link_room"                       //消息类型，（直播间）链接
        val TYPE_TEXT_IMAGE = "text_json"                 //消息类型，图文混合
        val LINK_NEWS = "link_news"                       //消息类型，（新闻）链接
        val TYPE_SCRIPT = "script"                        //消息类型，话术，文本
        val TYPE_STRATEGY = "strategy"                    //消息类型，策略

        val TYPE_ENTER = "enter"                          // 消息类型，进入播间
        val TYPE_FOLLOW = "follow"                        //消息类型，关注
        val TYPE_SHARE = "share"                          //消息类型，转发播间
        val TYPE_SYSTEM_ANNOUNCEMENT = "system_announcement"  //房间系统公告

        val TYPE_THUMB_UP = "thumb_up"                    //消息类型，点赞

        val PLAN_TEXT = "plan_text"                      //消息类型，操作计划，文本
        val PLAN_VOICE = "plan_voice"                    //消息类型，操作计划，语音
        val PLAN_IMG = "plan_img"                         //消息类型，操作计划，图片

        // @JvmField exposes CREATOR as a static field, which is where the Android Parcelable
        // machinery looks it up.
        @JvmField
        val CREATOR: Parcelable.Creator<NewLiveComment> = object : Parcelable.Creator<NewLiveComment> {
            override fun createFromParcel(source: Parcel): NewLiveComment = NewLiveComment(source)
            override fun newArray(size: Int): Array<NewLiveComment?> = arrayOfNulls(size)

        }

    }

    /**
     * 获取用户名
     */
    val displayName: String
        get() = if (!TextUtils.isEmpty(userName)) {
            // userName is used whenever it is non-empty, e.g. userName "" with realName "A" yields
            // "A".
            userName
        } else {
            realName
        }

    /**
     * 是否是回复消息
     */
    val isReplyComment: Boolean
        get() = parentInfo?.userName?.isNotEmpty() == true

    /**
     * Joins time, messageNo and content with underscores, e.g. time 1000, messageNo "m1" and
     * content "hi" give "1000_m1_hi".
     */
    val tag: String
        get() = time.toString() + "_" + messageNo + "_" + content

    /**
     * 是否是默认头像
     */
    val isUserLogoDefault: Boolean
        get() = "https://upload.example/production/base/default.png" == userAvatar

    /**
     * 该评论是否是讲师发表的
     */
    val isTeacherComment: Boolean
        get() = userType == 0

    /**
     * True only when messageType equals "system_announcement".
     */
    val  isSystemMessage : Boolean
        get() = messageType == TYPE_SYSTEM_ANNOUNCEMENT

    /**
     * Requires both the lecturer user type 0 and dataType 1; a lecturer message with any other
     * dataType gives false.
     */
    val isTeacherViewComment: Boolean
        get() = userType == 0 && dataType == 1

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int): Unit = with(dest) {
        writeLong(time)
        writeString(createUser)
        writeInt(dataType)
        writeString(content)
        writeString(messageNo)
        writeString(messageType)
        writeString(userName)
        writeString(realName)
        // A marker of 1 followed by the nested message, or a lone 0, lets the reader decide
        // whether to recurse.
        if (parentInfo != null) {
            writeInt(1)
            parentInfo!!.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        writeString(parentType)
        writeString(periodNo)
        writeString(userAvatar)
        writeString(roomNo)
        writeLong(sequenceNo)
        writeInt(userType)
        writeString(visibleType)
        writeInt(isConcern)
        writeFloat(textSize)
        // Same marker scheme as parentInfo, so the reader knows whether a TextImageJson follows.
        if (textImageJson != null) {
            writeInt(1)
            textImageJson!!.writeToParcel(this, 0)
        } else {
            writeInt(0)
        }
        // The Boolean? takes two ints when present (marker 1, then 1 for true or 0 for false) and
        // one int 0 when null, so null survives the round trip.
        if (voiceIsRead != null) {
            writeInt(1)
            writeInt(if (voiceIsRead!!) 1 else 0 )
        } else {
            writeInt(0)
        }
    }
}

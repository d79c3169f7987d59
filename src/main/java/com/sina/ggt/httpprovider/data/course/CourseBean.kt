/*
 * Carries one course item as an Android Parcelable so it can pass through Intents or Bundles.
 * writeToParcel and Creator.createFromParcel must handle the fields in the same order, because the
 * parcel stores values by position and not by name.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

/**
 * 课程
 */
data class CourseBean(
        var courseType: Number = 0,
        var courseNo: String = "",
        var introductionImage: String? = "", //缩略图
        var coverImage: String? = "", //封面
        var name: String = "", //课程名字
        var payment: Number = 0, //是否付费
        var refId: String = "",
        var aliVideo: CourseIntroduceData.CourseSubBean? = null,
        var autoPlay: Boolean? = null  //是否自动播放
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Number fields go through Java serialization, so the exact boxed type comes back when
        // read.
        parcel.writeSerializable(courseType)
        parcel.writeString(courseNo)
        parcel.writeString(introductionImage)
        parcel.writeString(coverImage)
        parcel.writeString(name)
        parcel.writeSerializable(payment)
        parcel.writeString(refId)
        parcel.writeParcelable(aliVideo, flags)
        // 先写入是否存在标记，再写入取值
        parcel.writeInt(autoPlay?.let {
            // The flag is written first. true gives 1,1, false gives 1,0, and null gives a single
            // 0.
            parcel.writeInt(1)
            if (it) 1 else 0
        } ?: 0)
    }

    class Creator : Parcelable.Creator<CourseBean> {
        override fun createFromParcel(parcel: Parcel): CourseBean {
            // Each read must match the write sequence exactly, or later fields shift.
            return CourseBean(parcel.readSerializable() as Number,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readSerializable() as Number,
                    parcel.readString(),
                    parcel.readParcelable(CourseBean::class.java.classLoader),
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null)
        }

        override fun newArray(size: Int): Array<CourseBean?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CourseBean> = Creator()
    }


}

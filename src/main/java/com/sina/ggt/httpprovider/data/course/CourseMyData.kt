/*
 * Groups four course lists (news, package, pro and live beans) and parcels them as four sections,
 * each with a length prefix. writeToParcel writes a list's size and then each element through that
 * element's own writeToParcel. createFromParcel reads the same sections in the same order and
 * hands each element to that bean type's CREATOR. The section order and the count-before-elements
 * layout form a contract that both methods must keep.
 */
package com.sina.ggt.httpprovider.data.course

import android.os.Parcel
import android.os.Parcelable

/**
 * The package field is backticked because package is a Kotlin keyword.
 */
data class CourseMyData(val news: List<CourseNewsBean>,
                        val `package`: List<CoursePackageBean>,
                        val pro: List<CourseProBean>,
                        val live: List<CourseLiveBean>) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: android.os.Parcelable.Creator<CourseMyData> = object : android.os.Parcelable.Creator<CourseMyData> {
            override fun createFromParcel(source: Parcel): CourseMyData {
                // Each count sets the ArrayList's initial capacity and bounds the loop. A count of
                // 0 gives an empty list and reads no element data. For example, counts 2, 0, 1, 0
                // read two news beans and one pro bean.
                val newsCnt = source.readInt()
                val newsList = ArrayList<CourseNewsBean>(newsCnt)
                (0 until newsCnt).forEach {
                    newsList.add(CourseNewsBean.CREATOR.createFromParcel(source))
                }

                val packagesCnt = source.readInt()
                val packageList = ArrayList<CoursePackageBean>(packagesCnt)
                (0 until packagesCnt).forEach {
                    packageList.add(CoursePackageBean.CREATOR.createFromParcel(source))
                }

                val proCnt = source.readInt()
                val proList = ArrayList<CourseProBean>(proCnt)
                (0 until proCnt).forEach {
                    proList.add(CourseProBean.CREATOR.createFromParcel(source))
                }

                val liveCnt = source.readInt()
                val liveList = ArrayList<CourseLiveBean>(liveCnt)
                (0 until liveCnt).forEach {
                    liveList.add(CourseLiveBean.CREATOR.createFromParcel(source))
                }
                return CourseMyData(newsList, packageList, proList, liveList)
            }

            override fun newArray(size: Int): Array<CourseMyData?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The size has to come before the elements, because createFromParcel needs the count to
        // know how many element records to read before the next section begins.
        dest.writeInt(news.size)
        news.forEach {
            it.writeToParcel(dest, 0)
        }

        dest.writeInt(`package`.size)
        `package`.forEach {
            it.writeToParcel(dest, 0)
        }

        dest.writeInt(pro.size)
        pro.forEach {
            it.writeToParcel(dest, 0)
        }

        dest.writeInt(live.size)
        live.forEach {
            it.writeToParcel(dest, 0)
        }
    }
}

/*
 * Turns a list of video rooms into one TeacherVideoLiveFragment page per room and passes the
 * shared author id to every page. setData replaces both values, and getCount reads the list
 * directly. As a FragmentStatePagerAdapter, it can destroy off-screen pages and later recreate
 * them through getItem.
 */
package com.mt.trader.app.module.newlive.teacher

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sina.ggt.httpprovider.data.TeacherLiveList

class TeacherVideoLivePageAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    private var videos: List<TeacherLiveList.VideoRoomListBean> = arrayListOf()
    private var authorId: String? = null

    fun setData(datas: List<TeacherLiveList.VideoRoomListBean>, authorId: String?) {
        this.videos = datas
        this.authorId = authorId
    }

    override fun getItem(position: Int): Fragment {

        // position must be below videos.size, which is the value getCount reports.
        val item = videos[position]

        return TeacherVideoLiveFragment.newInstance(item, authorId)
    }

    override fun getCount(): Int = videos.size

}

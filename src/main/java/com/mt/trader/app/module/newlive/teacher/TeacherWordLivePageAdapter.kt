/*
 * Feeds a view pager one TeacherWordLiveFragment per word live room, all sharing the author id
 * passed in setData.
 */
package com.mt.trader.app.module.newlive.teacher

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.sina.ggt.httpprovider.data.TeacherLiveList

class TeacherWordLivePageAdapter (fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private var roomList: List<TeacherLiveList.WordRoomListBean> = mutableListOf()
    private var authorId:String?=null
    /**
     * Replaces the list reference and author id; the count stays zero until this is called.
     */
    fun setData(datas:List<TeacherLiveList.WordRoomListBean>,id:String?){
        this.roomList = datas
        this.authorId  = id
    }

    override fun getCount(): Int {
        return roomList.size
    }

    override fun getItem(position: Int): Fragment {
        return TeacherWordLiveFragment.newInstance(roomList[position],authorId)
    }
}

/*
 * Supplies the three tabs of a teacher's live page: the live stream, the comments and the trading
 * plan. Each tab's fragment is built from the room data in teacherInfo and from the author. If
 * teacherInfo is null, every position gets an empty Fragment.
 */
package com.mt.trader.app.module.headline.publisher

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mt.trader.app.module.newlive.comments.CommentsFragment
import com.mt.trader.app.module.newlive.comments.TradePlanFragment
import com.sina.ggt.httpprovider.data.NewLiveRoom
import com.mt.trader.app.module.support.http.data.NewPreviousVideo
import com.mt.trader.app.module.support.http.data.NewRoomVideo
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo

@SuppressLint("WrongConstant")
class WordLivePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {


    /**
     * Only the secondary constructor assigns this. With the primary constructor, teacherInfo stays
     * null, so getItem never reads the unset author.
     */
    private lateinit var author: RecommendAuthor
    private var teacherInfo: TeacherLiveRoomInfo? = null

    constructor(fragmentManager: FragmentManager, author: RecommendAuthor, teacherInfo: TeacherLiveRoomInfo?) : this(fragmentManager) {
        this.author = author
        this.teacherInfo = teacherInfo
    }

    /**
     * The list index is the pager position. getItem maps 0 to the live tab, 1 to comments and 2 to
     * the trading plan.
     */
    private val titles = arrayListOf(
        "直播",
        "互动",
        "交易计划"
    )

    fun getTitles(): List<String> = titles

    override fun getCount() = titles.size

    /**
     * Positions match the order of titles. A null teacherInfo returns an empty page.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            1 -> teacherInfo?.let { info ->
                buildCommentsFragment(info)
            } ?: Fragment()
            // Requires its periodBean to be non-null when teacherInfo is set.
            2 -> teacherInfo?.let { info -> TradePlanFragment.newInstance(info.roomNo, info.periodBean!!.periodNo) } ?: Fragment()
            // The live page also force-unwraps periodBean and passes "broadcast_video" as its
            // source tag.
            0 -> {
                teacherInfo?.let { info ->
                    NewLiveFragment.newInstance(
                        info.roomNo,
                        info.periodBean!!.periodNo,
                        author,
                        "broadcast_video"
                    )
                } ?: Fragment()
            }
            else -> {
                // A position outside 0 to 2 falls back to the comments page.
                teacherInfo?.let { info ->
                    buildCommentsFragment(info)
                } ?: Fragment()
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titles[position]
    }

    @SuppressLint("WrongConstant")
    private fun buildCommentsFragment(info: TeacherLiveRoomInfo): CommentsFragment {
        // Copies the room id, title, company and period number from the live-room info into a new
        // NewLiveRoom. It also copies the video type and status.
        val newLiveRoom = NewLiveRoom()
        newLiveRoom.apply {
            periodBean = NewPreviousVideo()
            roomVideo = NewRoomVideo()
            this.roomId = info.roomNo
            title = info.roomName
            companyId = info.companyId
            // periodBean was assigned just above, so the safe call always writes the period number
            // here.
            this.periodBean?.periodNo = info.periodBean.periodNo
            roomVideo!!.type = info.roomVideoBean.videoActive
            // roomVideo was created at the top of this block, so neither force-unwrap fails.
            roomVideo!!.status = info.roomVideoBean.status
        }
        return CommentsFragment.newInstance(author, newLiveRoom, "publisher_home")
    }
}

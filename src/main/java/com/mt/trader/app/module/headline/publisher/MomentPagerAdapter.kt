/*
 * Builds the tabs of an author's moment pager from the author's function codes. The secondary
 * constructor puts the codes in the fixed order 1, 4, 2, 3 (article, audio, video, live), whatever
 * their order in author.functions. It then fills three parallel lists that share each index:
 * types, titles and sensorTitles. getItem picks a fragment by the type string at a position, and
 * the title getters read the same index. Only the secondary constructor sets author, so with the
 * primary constructor alone the lists stay empty and author stays unset.
 */
package com.mt.trader.app.module.headline.publisher

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.mt.trader.app.module.newlive.teacher.TeacherLiveListFragment
import com.mt.trader.app.module.newlive.teacher.TeacherNewsFragment
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.httpprovider.data.TeacherLiveRoomInfo

import org.jetbrains.anko.bundleOf

class MomentPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * All three lists are read by the same position, so they must be appended together to keep the
     * same length and order.
     */
    private val types = ArrayList<String>()
    private val titles = ArrayList<String>()
    private val sensorTitles = ArrayList<String>()

    //// 1：文章 2：视频 3：直播 4：语音
    private val functionTypes = ArrayList<Int>()
    /**
     * Assigned at the end of the secondary constructor; reading it after the primary constructor
     * alone throws UninitializedPropertyAccessException.
     */
    private lateinit var author: RecommendAuthor

    constructor(fragmentManager: FragmentManager,
                author: RecommendAuthor,
                liveRoom: TeacherLiveRoomInfo?,
                sourceType: String?) : this(fragmentManager) {
        // These checks fix the tab order. For example, functions [3, 2, 1] gives functionTypes [1,
        // 2, 3], and [2, 4] gives [4, 2]. A code repeated in functions is added once, and codes
        // outside 1–4 are dropped.
        if (author.functions.contains(1)) {
            functionTypes.add(1)
        }
        if (author.functions.contains(4)) {
            functionTypes.add(4)
        }
        if (author.functions.contains(2)) {
            functionTypes.add(2)
        }
        //// 1：文章 2：视频 3：直播 4：语音
        if (author.functions.contains(3)) {
            functionTypes.add(3)
        }
        // Maps each code to a tab entry; for example, code 2 adds type "4", title 视频 and sensor
        // title "video".
        for (func in functionTypes) {
            when (func) {
                // 动态接口type = 3
                1 -> {
                    types.add("3")
                    titles.add("文章")
                    sensorTitles.add("dongtai")
                }
                // 视频接口type = 6
                2 -> {
                    types.add("4")
                    titles.add("视频")
                    sensorTitles.add("video")
                }
                // 老师直播列表接口
                3 -> {
                    types.add("7")
                    titles.add("直播")
                    sensorTitles.add("zhibo")
                }
                // 语音
                4 -> {
                    types.add("5")
                    titles.add("语音")
                    sensorTitles.add("audio")
                }
            }
        }
        this.author = author
    }

    /**
     * Fallback for type strings that getItem does not match; it passes the tab's own type string
     * and the author.
     */
    private fun createFragment(position: Int): Fragment {

        return PublisherMomentFragment().apply {
            arguments = bundleOf("type" to types[position], "author" to author)
        }
    }

    fun getSensorTitle(position: Int): String {
        return sensorTitles[position]
    }
    fun getTitles() = titles.toTypedArray()

    override fun getCount() = types.size

    /**
     * The type string picks the fragment. "4" opens PublisherMomentFragment with type "6", not
     * "4", and "5" passes only the author.
     */
    override fun getItem(position: Int) = when (types[position]) {
        // 直播
        "7" -> TeacherLiveListFragment.create(author.id)
        // 老师文章
        "3" -> TeacherNewsFragment.newInstance(author)
        // 音频列表
        "5" -> PublisherMomentAudioFragment().apply {
            arguments = bundleOf("author" to author)
        }
        // 视频
        "4" -> PublisherMomentFragment().apply {
            arguments = bundleOf("type" to "6", "author" to author)
        }
        else -> createFragment(position)
    }

    /**
     * Same value as titles[position]; a new array is built on every call, and an out-of-range
     * position throws.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return titles.toTypedArray()[position]
    }

}

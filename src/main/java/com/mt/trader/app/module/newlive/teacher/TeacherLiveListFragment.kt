/*
 * Shows an author's live rooms in two sections: text rooms in a paged ViewPager with a dot
 * indicator, and video rooms in a ViewPager bound to a TabLayout whose tabs show a room name and
 * avatar. Once the view exists, initViews reads the author id and wires the refresh, page, tab and
 * retry listeners, then loadTeacherLiveList fetches the list and handles the result on the main
 * thread. Each non-null room list reveals its section and feeds its adapter; null data shows the
 * empty state, and a failure shows the error state. One subscription is kept, cancelled before
 * every reload and when the view is destroyed.
 */
package com.mt.trader.app.module.newlive.teacher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.ApiException
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.mt.trader.app.module.GlideUtils
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.sina.ggt.httpprovider.HttpApiFactory
import com.sina.ggt.httpprovider.data.Result
import com.sina.ggt.httpprovider.data.TeacherLiveList
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fragment_teacher_live_list.*
import org.jetbrains.anko.textColor
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 *
 * 老师直播列表
 *
 */
class TeacherLiveListFragment : NBLazyFragment<LazyPresenter<*,*>>() {

    /**
     * Index of the highlighted indicator dot; reset to 0 whenever the dots are rebuilt.
     */
    private var currentPosition = 0
    /**
     * Number of text rooms in the latest response, used both as the dot count and as the modulus
     * for page positions.
     */
    private var wordRoomCount = 0
    /**
     * Read from the fragment arguments in initViews, then sent with the request and handed to both
     * adapters.
     */
    private var authorId: String? = null
    private var subscription: Subscription? = null
    private lateinit var wordLivePageAdapter: TeacherWordLivePageAdapter
    private lateinit var videoLivePageAdapter: TeacherVideoLivePageAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_live_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadTeacherLiveList()
    }

    override fun onDestroyView() {
        // Cancelled before super so a late response does not reach the callbacks, which touch this
        // layout's views.
        subscription?.unsubscribe()
        super.onDestroyView()
    }

    /**
     * 更新分页指示器，即积分圆点指示器
     * @param position 当前滑动到的position
     * @param count    分页个数
     */
    private fun updatePageIndicator(position: Int, count: Int) {
        // Without this guard, position % count below would throw on a zero count.
        if (count == 0) {
            return
        }
        // The old dot is cleared first; the null check covers a dot row rebuilt with fewer
        // children than the old index.
        if (page_indicator.getChildAt(currentPosition) != null) {
            page_indicator.getChildAt(currentPosition).setBackgroundResource(R.drawable.quote_indicator_normal)
        }
        // Wraps the page position into the dot range, e.g. position 5 with 3 rooms highlights dot
        // 2.
        val tempPosition = position % count
        if (page_indicator.getChildAt(tempPosition) != null) {
            page_indicator.getChildAt(tempPosition).setBackgroundResource(R.drawable.quote_indicator_selected)
        }
        currentPosition = tempPosition
    }

    private fun loadTeacherLiveList() {
        subscription?.unsubscribe()
        // authorId is null when the fragment was built without the argument.
        subscription = HttpApiFactory.getHomeNewsLiveApi().getTeacherLiveList(authorId)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SessionEventHandler<Result<TeacherLiveList>>() {
                override fun onNext(result: Result<TeacherLiveList>) {
                    // Content is shown first and replaced by the empty state below if no data came
                    // back.
                    multi_pc.showContent()
                    if (result.data != null) {
                        // The text and video sections are shown or hidden independently, so one
                        // can appear without the other.
                        if (result.data!!.wordRoomList != null) {
                            word_container.isVisible = true
                            setWordRooms(result.data!!.wordRoomList)
                        } else {
                            word_container.isVisible = false

                        }
                        if (result.data!!.videoRoomList != null) {
                            video_container.isVisible = true
                            setVideoRooms(result.data!!.videoRoomList)
                        } else {
                            video_container.isVisible = false
                        }
                    } else {
                        multi_pc.showEmpty()
                    }
                }

                override fun onError(e: ApiException?) {
                    super.onError(e)
                    // The error state's retry click calls loadTeacherLiveList again.
                    multi_pc.showError()
                }
            })
    }

    private fun initViews() {
        authorId = arguments?.getString(AUTHOR_ID_ARG)
        refresh_layout.setRefreshHeader(HeaderRefreshView(activity))
        refresh_layout.setOnRefreshListener {
            // The header closes at once; it does not wait for the reload to finish.
            refresh_layout.finishRefresh()
            loadTeacherLiveList()
        }
        wordLivePageAdapter = TeacherWordLivePageAdapter(childFragmentManager)
        view_pager_word.adapter = wordLivePageAdapter
        view_pager_word.currentItem = 0
        // Keeps up to three pages on each side of the current one alive.
        view_pager_word.offscreenPageLimit = 3
        videoLivePageAdapter = TeacherVideoLivePageAdapter(childFragmentManager)
        view_pager_video.adapter = videoLivePageAdapter
        view_pager_video.currentItem = 0
        view_pager_video.offscreenPageLimit = 3
        // Restyles the custom tab views; a reselect reapplies the selected style, which
        // setVideoRooms depends on after rebuilding tabs.
        tab_layout_video.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    setSelectedTabStyle(tab)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    setUnselectedTabStyle(tab)
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    setSelectedTabStyle(tab)
                }
            }
        })
        // Only page selection matters here: it moves the dot highlight using the current
        // wordRoomCount.
        view_pager_word.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                updatePageIndicator(position, wordRoomCount)
            }

        })
        multi_pc.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onErrorClick() {
                loadTeacherLiveList()
            }

            // Tapping the empty state does nothing.
            override fun onEmptyClick() {

            }
        })

    }

    /**
     * Selected look: primary title colour and a 36dp avatar with a 3dp blue border; requestLayout
     * makes the new size take effect.
     */
    private fun setSelectedTabStyle(tab: TabLayout.Tab) {
        tab.customView?.findViewById<TextView>(R.id.tv_title)?.textColor = resources.getColor(R.color.common_text_1)
        val roomImage = tab.customView?.findViewById<CircleImageView>(R.id.tv_head)
        roomImage?.let {
            val layoutParams = it.layoutParams
            layoutParams.height = DisplayUtils.dip2px(context, 36F)
            layoutParams.width = DisplayUtils.dip2px(context, 36F)
            it.borderColor = resources.getColor(R.color.common_blue)
            it.borderWidth = DisplayUtils.dip2px(context, 3F)
            it.requestLayout()
        }

    }

    /**
     * Unselected look: secondary title colour and a 28dp avatar with a 2dp border.
     */
    private fun setUnselectedTabStyle(tab: TabLayout.Tab) {
        tab.customView?.findViewById<TextView>(R.id.tv_title)?.textColor = resources.getColor(R.color.common_text_2)
        val roomImage = tab.customView?.findViewById<CircleImageView>(R.id.tv_head)
        roomImage?.let {
            val layoutParams = it.layoutParams
            layoutParams.height = DisplayUtils.dip2px(context, 28F)
            layoutParams.width = DisplayUtils.dip2px(context, 28F)
            it.borderColor = resources.getColor(R.color.common_background_a22)
            it.borderWidth = DisplayUtils.dip2px(context, 2F)
            it.requestLayout()
        }
    }

    private fun setVideoRooms(rooms: List<TeacherLiveList.VideoRoomListBean>) {
        // The adapter must hold the new rooms before setupWithViewPager, which creates one tab per
        // adapter page.
        videoLivePageAdapter.setData(rooms, authorId)
        videoLivePageAdapter.notifyDataSetChanged()
        tab_layout_video.setupWithViewPager(view_pager_video)
        // Custom views are set after setupWithViewPager, because that call replaces the tabs.
        rooms.forEachIndexed { index, roomListBean ->
            val tab = tab_layout_video.getTabAt(index)
            tab?.customView = createVideoTabView(roomListBean)
        }
        // Keeps the selected position if it still exists, else falls back to the first tab; e.g.
        // tab 4 selected and 3 new rooms gives tab 0.
        tab_layout_video.selectTab(tab_layout_video.getTabAt(if (tab_layout_video.selectedTabPosition < rooms.size) tab_layout_video.selectedTabPosition else 0), true)
    }

    private fun createVideoTabView(room: TeacherLiveList.VideoRoomListBean): View {
        // Inflated with no parent; the TabLayout attaches it when it becomes the tab's custom
        // view.
        val tabView = LayoutInflater.from(context).inflate(R.layout.tab_publisher_home_live_video, null, false)
        val tvTitle = tabView.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = room.roomName
        val headImage = tabView.findViewById<ImageView>(R.id.tv_head)
        // The default head image serves as both the loading placeholder and the failure image;
        // context!! requires the fragment to be attached.
        GlideUtils.getGlideRequests(context!!).load(room.roomImg)
            .apply(RequestOptions().placeholder(R.mipmap.ic_default_teacher_round_head).error(R.mipmap.ic_default_teacher_round_head))
            .into(headImage)
        return tabView
    }


    private fun setWordRooms(rooms: List<TeacherLiveList.WordRoomListBean>) {
        // The count and dots are set up before the adapter changes, so page callbacks use the new
        // room count.
        updateWordPageIndicator(rooms)
        wordLivePageAdapter.setData(rooms, authorId)
        wordLivePageAdapter.notifyDataSetChanged()
    }

    private fun updateWordPageIndicator(rooms: List<TeacherLiveList.WordRoomListBean>) {
        wordRoomCount = rooms.size
        // An empty list hides the indicator.
        if (rooms.isNullOrEmpty()) {
            setPageIndicatorVisible(false)
            return
        }
        // One room needs no dots; two or more get one dot each.
        if (rooms.size == 1) {
            setPageIndicatorVisible(false)
        } else {
            setPageIndicatorVisible(true)
        }
    }

    private fun setPageIndicatorVisible(visible: Boolean) {
        if (visible) {
            page_indicator.isVisible = true
            // Old dots are removed and the first dot starts selected, matching the reset
            // currentPosition.
            page_indicator.removeAllViews()
            currentPosition = 0
            for (i in 0 until wordRoomCount) {
                val imageView = ImageView(context)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (i != 0) {
                    // Only dots after the first get a left margin, so the row has no leading gap.
                    layoutParams.leftMargin = context!!.resources.getDimensionPixelSize(R.dimen.home_banner_point_margin)
                }
                imageView.setBackgroundResource(if (i == 0) R.drawable.quote_indicator_selected else R.drawable.quote_indicator_normal)
                imageView.layoutParams = layoutParams
                page_indicator.addView(imageView)
            }
        } else {
            page_indicator.isVisible = false
        }
    }


    companion object {
        private const val AUTHOR_ID_ARG = "authorId"
        /**
         * The roomId parameter is stored under the authorId key, which initViews reads back as
         * authorId.
         */
        fun create(roomId: String): TeacherLiveListFragment {
            val fragment = TeacherLiveListFragment()
            val bundle = Bundle()
            bundle.putString(AUTHOR_ID_ARG, roomId)
            fragment.arguments = bundle
            return fragment

        }
    }
}

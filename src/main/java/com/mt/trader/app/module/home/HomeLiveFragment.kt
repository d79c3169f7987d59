/*
 * Shows the home page live rooms as a horizontal tab strip paired with a ViewPager of
 * HomeLivePageFragment pages. onViewCreated requests rooms from the view model and then subscribes
 * to liveRoomData. Each emission rebuilds the pager adapter and its pages and re-selects the
 * remembered index. Tab clicks move the pager, and page swipes move the tab highlight and scroll
 * the strip, with currentPosition shared between both paths and the rebuilds. listener is told
 * whether the latest emission held any rooms.
 */
package com.mt.trader.app.module.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.mt.trader.app.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.sina.ggt.httpprovider.data.HomeLiveRoomBean
import kotlinx.android.synthetic.main.fragment_home_live.*

/**
 * 首页直播间列表
 */
class HomeLiveFragment : BaseVMFragment<HomeLiveVm>() {
    private var pagerAdapter: HomeLivePagerAdapter? = null
    private var tabAdapter: LiveTabAdapter? = null

    // Index of the selected tab and page, written by tab clicks and page swipes and reapplied
    // after every data rebuild.
    private var currentPosition: Int = 0

    // Receives false for a null or empty room list and true otherwise, even when no room in the
    // list has periods.
    var listener: OnShowListener? = null

    val pageFragments = ArrayList<HomeLivePageFragment>()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_live
    }

    fun setupTabAdapter() {
        tabAdapter = LiveTabAdapter()
        tabAdapter?.setOnItemClickListener { _, _, position ->
            this@HomeLiveFragment.currentPosition = position
            tabAdapter?.setSelectedPosition(position)
            vp.currentItem = position
        }
        recycler_view_tab.adapter = this@HomeLiveFragment.tabAdapter

        val observer = object : Observer<ArrayList<HomeLiveRoomBean>> {
            override fun onChanged(t: ArrayList<HomeLiveRoomBean>?) {
                // On null or empty data, the previous adapter and pages stay in the pager and only
                // the title is hidden.
                if (t.isNullOrEmpty()) {
                    title.visibility=View.GONE
                    listener?.onShow(false)
                    return
                }
                title.visibility=View.VISIBLE
                listener?.onShow(true)
                this@HomeLiveFragment.pagerAdapter = HomeLivePagerAdapter(childFragmentManager)
                vp.adapter = this@HomeLiveFragment.pagerAdapter
                // pageFragments is reused between emissions, so it is emptied before refilling;
                // otherwise pages from earlier emissions would pile up in the new adapter.
                if (pageFragments.size > 0) {
                    pageFragments.clear()
                }
                // Only rooms with a non-empty periodList get a page, and tabAdapter receives the
                // same rooms, so tab and page positions match one-to-one.
                val shownRooms = ArrayList<HomeLiveRoomBean>()
                for (rooms in t) {
                    if ((rooms.periodList?.size ?: 0) > 0) {
                        pageFragments.add(HomeLivePageFragment.newInstance(rooms))
                        shownRooms.add(rooms)
                    }
                }
                this@HomeLiveFragment.pagerAdapter?.setFragments(pageFragments)
                this@HomeLiveFragment.pagerAdapter?.notifyDataSetChanged()
                // Re-selects the remembered index, so a user on the third tab is returned to index
                // 2 after a refresh.
                vp.setCurrentItem(currentPosition, true)
                this@HomeLiveFragment.tabAdapter?.setNewData(shownRooms)
                this@HomeLiveFragment.tabAdapter?.setSelectedPosition(this@HomeLiveFragment.currentPosition)
            }
        }
        try {
            // Observing with viewLifecycleOwner ends the subscription when the view is destroyed.
            // Any throw here, including from the !! on a null view model or data, is only logged,
            // which leaves the section without tabs.
            viewModel?.liveRoomData!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(observer))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun setupPageChangeListener() {
        vp.setAdd(false)
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                val rv = recycler_view_tab
                val lm: LinearLayoutManager = rv.layoutManager as LinearLayoutManager
                val firstVisibleItem: Int = lm.findFirstVisibleItemPosition()
                val lastVisibleItem: Int = lm.findLastVisibleItemPosition()
                currentPosition = position
                // The tab strip scrolls only when the selected tab is off screen: with tabs 0 to 3
                // visible, selecting 5 scrolls the strip and selecting 2 does not.
                if (position < firstVisibleItem) {
                    rv.smoothScrollToPosition(position)
                } else if (position > lastVisibleItem) {
                    rv.smoothScrollToPosition(position)
                }
                tabAdapter?.setSelectedPosition(position)
                val fragment = pagerAdapter?.getItem(position) as HomeLivePageFragment
                fragment.scrollToTop()
                NBSActionInstrumentation.onPageSelectedExit()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun refreshData() {
        viewModel?.fetchLiveRooms()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.fetchLiveRooms()
        setupTabAdapter()
        setupPageChangeListener()
    }

    override fun onUserVisible(isVisibleToUser: Boolean) {
        super.onUserVisible(isVisibleToUser)
        // Called only when the fragment becomes visible; the argument is true on the first show,
        // which onViewCreated has already loaded, so later shows reload.
        if(!isVisibleToUser){
            refreshData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}

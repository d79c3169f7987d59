/*
 * Shows an author's content in a two-page ViewPager, with a TabLayout above it whose tabs use
 * custom views. newInstance stores the author as a Parcelable argument. onViewCreated reads it
 * back and, only when it is present, calls setupTabs, which builds TeacherNewsPageAdapter, links
 * the tabs to the pager and styles them. Selecting a tab restyles the selected and unselected
 * tabs, moves the pager and sends a click_publisher_tab analytics event with the author id and a
 * tab name. The fragment registers itself with the default EventBus during setup and unregisters
 * in onDestroy.
 */
package com.mt.trader.app.module.newlive.teacher

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.nortevio.appframework.LazyPresenter
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.sina.ggt.httpprovider.data.RecommendAuthor
import com.sina.ggt.sensorsdata.SensorsDataHelper
import kotlinx.android.synthetic.main.fragment_teacher_news.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.textColor

/**
 * @title 作者动态
 */
class TeacherNewsFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {
    companion object {
        private val ARG_AUTHOR = "author"

        /**
         * Passing the author through arguments rather than a constructor lets the framework
         * recreate the fragment with the same author after a configuration change.
         */
        fun newInstance(author: RecommendAuthor): TeacherNewsFragment {
            val fragment = TeacherNewsFragment()

            fragment.arguments = Bundle().apply {
                putParcelable(ARG_AUTHOR, author)
            }

            return fragment
        }
    }

    private var author: RecommendAuthor? = null

    lateinit var pageAdapter: TeacherNewsPageAdapter

    private fun setupTabs() {
        // The isRegistered check stops a second setupTabs call, for example after the view is
        // recreated, from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // author is non-null here because onViewCreated only calls setupTabs inside author?.also,
        // and context exists while the view does.
        pageAdapter =
            TeacherNewsPageAdapter(context!!, childFragmentManager, author!!)
        view_page.adapter = pageAdapter
        // With the limit equal to the page count (2), both pages stay created, so switching tabs
        // does not rebuild the other page.
        view_page.offscreenPageLimit = pageAdapter.count

        // Custom views are assigned after setupWithViewPager because that call rebuilds the tabs
        // from the adapter and would drop views set earlier.
        tab_layout.setupWithViewPager(view_page)
        for (position in 0 until 2) {
            tab_layout.getTabAt(position)?.customView = pageAdapter.createTabView(position)
        }
        val firstTab = tab_layout.getTabAt(0)
        val secondTab = tab_layout.getTabAt(1)
        // The first styling is applied by hand because the listener is attached only below, so
        // selecting the first tab here sends no analytics event.
        styleSelectedTab(firstTab)
        styleUnselectedTab(secondTab)
        firstTab?.select()
        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}

            override fun onTabUnselected(p0: TabLayout.Tab?) {
                styleUnselectedTab(p0)
            }

            override fun onTabSelected(p0: TabLayout.Tab?) {

                styleSelectedTab(p0)
                // Tab positions map one to one onto pager pages, so the tab position is used
                // directly as the page index.
                view_page.currentItem = p0!!.position

                //0文章 1特刊
                when (p0.position) {
                    0 -> {
                        SensorsDataHelper.SensorsDataBuilder().withEventName("click_publisher_tab")
                            .withParam("teacher_id", author?.id)
                            .withParam("tab_name", "article_article")
                            .track()
                    }
                    1 -> {
                        SensorsDataHelper.SensorsDataBuilder().withEventName("click_publisher_tab")
                            .withParam("teacher_id", author?.id)
                            .withParam("tab_name", "article_tk")
                            .track()
                    }
                }

            }

        })
    }

    /**
     * also returns the TextView itself, so setBackgroundResource changes the title view, not the
     * whole tab; a tab without a custom view or title is left as it is.
     */
    private fun styleSelectedTab(p0: TabLayout.Tab?) {
        p0?.customView?.findViewById<TextView?>(butterknife.R.id.title)?.also {
            it.textColor = resources.getColor(R.color.common_text_5)
        }?.setBackgroundResource(R.drawable.bg_publisher_home_tab_selected)
    }

    /**
     * Counterpart of styleSelectedTab with the unselected colour and background; the two must
     * change together so tabs toggle cleanly.
     */
    private fun styleUnselectedTab(p0: TabLayout.Tab?) {
        p0?.customView?.findViewById<TextView?>(butterknife.R.id.title)?.also {
            it.textColor = resources.getColor(R.color.common_text_3)
        }?.setBackgroundResource(R.drawable.bg_publisher_home_tab_unselected)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the argument is missing, author stays null and the pager and tabs are never set up.
        author = arguments?.getParcelable(ARG_AUTHOR)

        author?.also {
            setupTabs()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_teacher_news
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows special-column tags as tabs above a news list that switches column when a tab is picked.
 * onViewCreated wires the error retry and the container sizing, then calls bindTabs, which
 * observes the view model's status and tags. When tags arrive, one tab is added per tag and a
 * ColumnNewsFragment is created for the first tag and attached after a short delay. Later tab
 * selections call switchColumn with the matching code. Visibility callbacks register for home
 * refresh events and reload tags or news.
 */
package com.mt.trader.app.module.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.SafeObserverWrapper
import com.google.android.material.tabs.TabLayout
import com.mt.trader.app.R
import com.mt.trader.app.module.home.circle.HomeRefreshEvent
import com.mt.trader.app.module.news.ColumnNewsFragment
import com.mt.trader.app.util.FragmentNavigator
import com.soltetec.android.kotlin.ext.dp2px
import com.sina.ggt.httpprovider.data.course.SpecialTag
import com.sina.ggt.sensorsdata.sensorTrack
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.WidgetUtils
import kotlinx.android.synthetic.main.fragment_home_page.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SpecialColumnFragment : BaseVMFragment<SpecialColumnViewModel>() {


    var newsFragment: ColumnNewsFragment? = null

    private fun bindTabs() {
        // Status 3 shows progress and 2 shows the error view; 1 is left to the tags observer,
        // which picks content or empty.
        observeLiveData({ it!!.status }) {
            when (it) {
                3 -> pc_content.showProgress()
                2 -> pc_content.showError()
            }
        }

        val observer = Observer<List<SpecialTag>> {
            if (it.isNullOrEmpty()) {
                pc_content.showEmpty()
            } else {
                pc_content.showContent()
                it.forEach {
                    tab_layout.addTab(tab_layout.newTab().setText(it.name))

                    // horizonMargin is dp(6), so the left margin is dp(12) and the padding
                    // arguments are dp(12), dp(12), dp(6), dp(6); each styling call targets the
                    // whole tab_layout.
                    val horizonMargin = DisplayUtils.dip2px(context, 6f)

                    WidgetUtils.setTypeFaceForTabLayout(
                        AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
                        tab_layout
                    )

                    WidgetUtils.setTextColorListForTabLayout(
                        context!!.resources.getColorStateList(R.color.quote_tab_color_selector),
                        tab_layout
                    )

                    WidgetUtils.setTextSizeForTabLayout(
                        DisplayUtils.dip2px(context!!, 15f),
                        tab_layout
                    )
                    WidgetUtils.setLeftMarginForTabLayout(horizonMargin * 2, tab_layout)

                    WidgetUtils.setPaddingForTabLayout(
                        horizonMargin * 2,
                        horizonMargin * 2,
                        horizonMargin,
                        horizonMargin,
                        tab_layout
                    )
                }

                tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabReselected(tab: TabLayout.Tab?) {

                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {

                    }

                    // The tab position indexes into the tag list captured by this observer, so
                    // tabs must stay in the order they were added from that list.
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        sensorTrack("click_find_column_button") {
                            withParam("title", tab.text)
                        }
                        newsFragment?.switchColumn(
                            "special",
                            it[tab.position].code
                        )
                    }

                })
                // The news fragment starts on the first tag's code, matching the first tab, which
                // TabLayout selects when it is added.
                newsFragment =
                    ColumnNewsFragment.newInstance(
                        "special",
                        it[0].code
                    )
                // Attaching waits 200 ms and is skipped if the fragment is no longer added. If
                // tab_layout has no handler yet, nothing is posted and the news list is not shown.
                tab_layout?.handler?.postDelayed({
                    if (isAdded) {
                        FragmentNavigator.showFragmentIn(
                            childFragmentManager,
                            newsFragment,
                            R.id.home_first_page_news_container
                        )
                    }
                }, 200)
            }
        }
        // Any throwable from this line, such as a null view model or null tags hitting !!, is
        // caught and only printed.
        try {
            viewModel?.tags!!.observe(viewLifecycleOwner, SafeObserverWrapper.wrap(observer))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun adjustNewsContainerHeight() {
        // The container is sized to the scroll view's height plus dp(50). Example: for an 800px
        // view, 800 + dp(50).
        scroll_view.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (view.height > 0) {
                val container = home_first_page_news_container
                val targetH = (bottom - top) + 50.dp2px()
                if (container.layoutParams.height != targetH) {
                    container.layoutParams = container.layoutParams.apply {
                        this.height = targetH
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pc_content.setProgressItemClickListener(object : ProgressContent.OnProgressItemClickListener {
            override fun onEmptyClick() {

            }

            // Retry from the error view reloads the tags, and the status observer then shows
            // progress again.
            override fun onErrorClick() {
                viewModel!!.loadTags()
            }
        })
        adjustNewsContainerHeight()
        bindTabs()
    }

    /**
     * Time of the last tag load or visibility check, used by the ten-minute news reload rule in
     * onUserVisible.
     */
    private var lastRefreshTime = 0L
    /**
     * Delivered only while the fragment is registered, that is between onUserVisible and
     * onUserInvisible. With no tags yet it reloads the tags; otherwise it reloads the current news
     * column.
     */
    @Subscribe
    fun homePageRefresh(event: HomeRefreshEvent?) {
        if (viewModel!!.tags.value.isNullOrEmpty()) {
            viewModel!!.loadTags()
        } else {
            newsFragment?.reloadData()
        }
    }

    override fun onUserInvisible(visible: Boolean) {
        super.onUserInvisible(visible)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (EventBus.getDefault().isRegistered(this).not()) {
            EventBus.getDefault().register(this)
        }
        // When visible is true, tags are loaded and the timer restarts. Otherwise news reloads
        // only if at least 600000 ms (10 minutes) have passed and the news fragment reports zero
        // items: after 12 minutes with 0 items it reloads, after 12 minutes with 5 items it does
        // not. With no news fragment the count is null, so nothing reloads. The timer resets on
        // every call either way.
        if (visible) {
            lastRefreshTime = System.currentTimeMillis()
            viewModel!!.loadTags()
        } else {
            val now = System.currentTimeMillis()
            if (now - lastRefreshTime >= 10 * 60 * 1000
                && newsFragment?.getNewsCount() == 0
            ) {
                lastRefreshTime = now
                newsFragment?.reloadData()
            } else {
                lastRefreshTime = now
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_page
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

/*
 * Shows a sector rank screen with three tabbed pages. onCreate sets the layout first, then styles
 * the status bar, then wires the search and back icons, the pager and its tab strip. The pager
 * finally opens on the page given by the intent's "position" extra.
 */
package com.nortevio.quotation.list.rank

import android.os.Bundle
import com.nortevio.nbframework.SimpleNBBaseActivity
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.soltetec.android.kotlin.ext.click
import kotlinx.android.synthetic.main.activity_quote_rank_bk_plate.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 板块榜
 */
class BKPlateRankActivity : SimpleNBBaseActivity<Any>() {

    /**
     * The order of this array fixes the page indices, so a "position" of 0, 1 or 2 selects the
     * first, second or third tab.
     */
    private val tabTitles = arrayOf("行业", "概念", "地区")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quote_rank_bk_plate)
        initStatusBar()
        setupView()
    }

    private fun initStatusBar() {
        setStatusBarColor2(resources.getColor(R.color.common_background))
        StatusBarUtils.setStatusBarDarkIcon(false, this)
        StatusBarUtils.clearStatusBarFlags(this)
    }

    private fun setupView() {
        val position = intent.getIntExtra("position", 0)
        iv_search.click {
            // 搜索
            RouterNavigator.jumpToSearch2(this)
        }
        iv_back.onClick { finish() }

        view_pager_optional_plate_rank.adapter = RankPagerAdapter(supportFragmentManager, tabTitles)
        // The limit equals the page count, so pages already created are kept when switching tabs.
        view_pager_optional_plate_rank.offscreenPageLimit = tabTitles.size
        tab_layout_option_plate_rank.setViewPager(view_pager_optional_plate_rank, tabTitles)
        // This is set after the adapter and tab strip are attached. A missing extra falls back to
        // 0, the first page.
        view_pager_optional_plate_rank.currentItem = position
    }
}

/*
 * Shows the futures list screen, built from three delegates for an economic calendar, futures
 * quotes and a delay tip. Nothing is created until the fragment first becomes visible, when
 * onUserVisible calls initViews. After that, each visible transition resubscribes the futures
 * stocks and refreshes the tip title, and each invisible transition unsubscribes them.
 * Pull-to-refresh ends the refresh animation at once and reloads only the calendar.
 */
package com.nortevio.quotation.list

import android.os.Bundle
import android.view.View
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.quotation.R
import com.nortevio.quotation.list.futures.FuturesTopDelegate
import com.nortevio.quotation.list.rank.QuoteDelayTipsDelegate
import com.nortevio.ytxinformation.calendar.CalendarListDelegate
import com.sina.ggt.widget.HeaderRefreshView
import kotlinx.android.synthetic.main.fragment_futures_list.*

/**
 * 期货列表界面
 */
class FuturesListFragment : BaseVMFragment<LifecycleViewModel>() {

    // Like the other lateinit delegates, this is assigned only in initViews, so the visibility
    // callbacks rely on the first visible call coming before any other use.
    private lateinit var mFuturesTopPlateDelegate: FuturesTopDelegate

    private lateinit var tipsDelegate: QuoteDelayTipsDelegate

    private lateinit var calendarListPlateDelegate: CalendarListDelegate

    override fun getLayoutResId(): Int {
        return R.layout.fragment_futures_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // Stops futures quote subscriptions while hidden; onUserVisible starts them again.
    override fun onUserInvisible(isFirst: Boolean) {
        super.onUserInvisible(isFirst)
        mFuturesTopPlateDelegate.unsubscribeStocks()
    }

    override fun onUserVisible(isFirst: Boolean) {
        super.onUserVisible(isFirst)
        // 首次可见时才创建各个模块
        if (isFirst) {
            initViews()
        }
        // Runs on every visible transition, the first one included, so quotes resume after each
        // hide.
        mFuturesTopPlateDelegate.subscribeStocks()
        tipsDelegate.refreshTitle()
    }

    private fun initViews() {
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setRefreshHeader(HeaderRefreshView(context))
        // Load-more is disabled, so pull-to-refresh is the only gesture handled here.
        refreshLayout.setOnRefreshListener {
            // finishRefresh runs before the reload, so the header closes without waiting for the
            // calendar data.
            refreshLayout.finishRefresh()
            refreshCalendar()
        }

        calendarListPlateDelegate = CalendarListDelegate("重要经济数据")
        calendarListPlateDelegate.bindFragment(this, ll_top_calendar_container)
        // The calendar's first data load happens here, and later loads happen only through
        // pull-to-refresh.
        calendarListPlateDelegate.loadPlateData()


        // Takes childFragmentManager, so any fragments it adds are nested inside this fragment.
        mFuturesTopPlateDelegate = FuturesTopDelegate(childFragmentManager)
        mFuturesTopPlateDelegate.bindFragment(this, ll_top_futures_container)

        // Bound last; refreshTitle in onUserVisible then updates its title on each visible
        // transition.
        tipsDelegate = QuoteDelayTipsDelegate()
        tipsDelegate.bindFragment(this, ll_tips_container)

    }

    /**
     * 刷新日历
     */
    private fun refreshCalendar() {
        calendarListPlateDelegate.loadPlateData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}

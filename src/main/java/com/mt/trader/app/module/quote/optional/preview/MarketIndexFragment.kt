/*
 * Hosts a three-page pager of market index lists under sliding tabs, keeping the selected page in
 * a companion field shared by every instance. Each page change stores the position and posts a
 * MarketIndexEvent with the matching market type's index symbol. When the fragment becomes
 * visible, it selects a page derived from OptionalFragment.flipperIndex, posted to the pager
 * rather than applied at once. Clicks on the hide view and the arrow icon go to an optional
 * ToggleListener set by the host.
 */
package com.mt.trader.app.module.quote.optional.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.nortevio.appframework.LazyPresenter
import com.flyco.tablayout.SlidingTabLayout
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.home.index.type.MarketType
import com.mt.trader.app.module.quote.optional.OptionalFragment
import com.mt.trader.app.module.quote.optional.marketIndex.main.adapter.MarketIndexPageAdapter
import com.mt.trader.app.module.quote.optional.event.MarketIndexEvent
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.WidgetUtils

import kotlinx.android.synthetic.main.fragment_market_index.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.onPageChangeListener

@NBSInstrumented
class MarketIndexFragment : NBLazyFragment<LazyPresenter<*, *>>(), View.OnClickListener {
    companion object {
        /**
         * Held in the companion so the last selected page outlives view recreation and is restored
         * at the end of setupViewPager.
         */
        private var pageIndex = 0

        fun updatePageIndex(pageIndex: Int) {
            MarketIndexFragment.pageIndex = pageIndex
        }
    }

    override fun onClick(v: View?) {
        // With no listener set, clicks do nothing.
        listener?.onToggle()
    }

    interface ToggleListener {
        fun onToggle()
    }

    private var listener: ToggleListener? = null

    /**
     * Integer division maps each run of three flipper positions to one page, e.g. flipperIndex 7
     * gives page 2; the safe call skips the work if the view is already gone.
     */
    private val selectPageRunnable = Runnable {
        view_pager_market_index?.run { setCurrentItem(OptionalFragment.flipperIndex / 3, false) }
    }

    private fun bindClickListeners() {
        market_index_view_hide.setOnClickListener(this)
        iv_up_down.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_market_index, container, false)
    }

    private fun setupViewPager() {
        view_pager_market_index.adapter = MarketIndexPageAdapter(childFragmentManager)
        tab_layout_market_index?.setViewPager(view_pager_market_index, arrayOf("港股", "沪深", "美股"))
        WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tab_layout_market_index)
        // With three pages, this keeps all of them alive, so switching tabs does not recreate
        // them.
        view_pager_market_index.offscreenPageLimit = 3
        view_pager_market_index.onPageChangeListener {
            onPageSelected { position ->
                MarketIndexFragment.updatePageIndex(position)
                // The position indexes MarketType.values(), so the tab order must match the enum
                // order.
                EventBus.getDefault().post(MarketIndexEvent(MarketType.values()[position].currentIndexCode))
            }
        }
        view_pager_market_index.currentItem = MarketIndexFragment.pageIndex
    }

    override fun onVisible() {
        super.onVisible()
        // Select the page that matches the position kept by OptionalFragment
        if (view_pager_market_index.adapter != null) {
            // Posting defers the selection to the pager's message queue; onDestroyView removes it
            // if it has not run yet.
            view_pager_market_index.post(selectPageRunnable)
        }
    }

    fun setListener(marketIndexFragmentListener: ToggleListener) {
        listener = marketIndexFragmentListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewPager()
        bindClickListeners()
    }

    override fun onDestroyView() {
        // Drops a pending selection so it cannot run after the view is destroyed; the handler
        // check skips the call when the pager is not attached.
        if (view_pager_market_index != null && view_pager_market_index.handler != null) {
            view_pager_market_index.removeCallbacks(selectPageRunnable)
        }
        super.onDestroyView()
    }
}

/*
 * Hosts a lazily loaded screen built from five view delegates and a delay-tips presenter, each
 * placed into its own container found through a per-fragment view cache. When onUserVisible gets
 * true, the fragment shows a progress view and, 200 ms later, switches to content, builds the
 * delegates and sets up pull-to-refresh. Visibility changes are passed on to every delegate. The
 * fragment registers on the default EventBus in onUserVisible and unregisters in onUserInvisible,
 * collecting dates from DateHolder events in between. A pull-to-refresh posts true to the view
 * model's refreshEvent and sends visibility to the delegates again.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.nortevio.arch.BaseVMFragment
import com.nortevio.quotation.R
import com.nortevio.quotation.list.gm.function.event.DateHolder
import com.nortevio.quotation.list.rank.QuoteDelayTipsDelegate
import com.flyco.tablayout.SlidingTabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.FixedNestedScrollView
import com.sina.ggt.widget.HeaderRefreshView
import com.sina.ggt.widget.ProgressContent
import com.sina.ggt.widget.WidgetUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HSGTListFragment : BaseVMFragment<HSGTViewModel>() {

    /**
     * Delegates stay null until initDelegates runs, so each ?. call on them does nothing before
     * then.
     */
    private var visableFundDelegate: HSGTVisableFundDelegate? = null
    private var rzjphDelegate: FundHSGRZJPHDelegate? = null
    private var zjlxDelegate: FundHSGTZJLXDelegate? = null
    private var bottomDelegate: FundHSGTBottomDelegate? = null
    private var ahListDelegate: AHListDelegate? = null
    private var rankPresenter: QuoteDelayTipsDelegate? = null

    /**
     * Gains one entry per DateHolder event received while registered, duplicates included; it is
     * emptied in onDestroy.
     */
    private val dateList = ArrayList<String>()

    /**
     * For each delegate, the view is built against its target container and added to that same
     * container, and the delegate is attached only after that; the non-null casts throw unless the
     * fragment view exists, which the posted caller checks first.
     */
    private fun initDelegates() {
        visableFundDelegate = HSGTVisableFundDelegate()
        (getCachedView(R.id.fl_hsgt_top) as FrameLayout).addView(
            visableFundDelegate?.getView(getCachedView(R.id.fl_hsgt_top) as FrameLayout)
        )
        visableFundDelegate?.attach(this)

        // context!! throws if the fragment is not attached when this runs.
        zjlxDelegate = FundHSGTZJLXDelegate(childFragmentManager, context!!)
        (getCachedView(R.id.fl_hsgt_zjlx) as FrameLayout).addView(
            zjlxDelegate?.getView(getCachedView(R.id.fl_hsgt_zjlx) as FrameLayout)
        )
        zjlxDelegate?.attach(this)

        rzjphDelegate = FundHSGRZJPHDelegate()
        (getCachedView(R.id.fl_hsgt_zjph) as FrameLayout).addView(
            rzjphDelegate?.getView(getCachedView(R.id.fl_hsgt_zjph) as FrameLayout)
        )
        rzjphDelegate?.attach(this)

        // The bottom delegate shares the tab_head SlidingTabLayout, whose tab typeface is set just
        // below.
        bottomDelegate = FundHSGTBottomDelegate(childFragmentManager, getCachedView(R.id.tab_head) as SlidingTabLayout)
        (getCachedView(R.id.fl_hsgt_trade) as FrameLayout).addView(
            bottomDelegate?.getView(getCachedView(R.id.fl_hsgt_trade) as FrameLayout)
        )
        bottomDelegate?.attach(this)
        WidgetUtils.setTypeFaceForSlidingTabLayout(
            AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium,
            getCachedView(R.id.tab_head) as SlidingTabLayout
        )

        ahListDelegate = AHListDelegate()
        (getCachedView(R.id.fl_hsgt_ah) as FrameLayout).addView(
            ahListDelegate?.getView(getCachedView(R.id.fl_hsgt_ah) as FrameLayout)
        )
        ahListDelegate?.attach(this)

        // The nullable cast lets bindFragment receive null if ll_tips_container is not found.
        rankPresenter = QuoteDelayTipsDelegate()
        rankPresenter?.bindFragment(this, getCachedView(R.id.ll_tips_container) as LinearLayout?)
        rankPresenter?.showBottomNotification()

    }


    /**
     * Shows the scroll view and sets up the refresh layout with a HeaderRefreshView header and
     * load-more turned off.
     */
    private fun initRefreshLayout() {
        (getCachedView(R.id.scroll_view) as FixedNestedScrollView).visibility = View.VISIBLE

        (getCachedView(R.id.refresh_layout) as SmartRefreshLayout).setRefreshHeader((HeaderRefreshView(context)))
        (getCachedView(R.id.refresh_layout) as SmartRefreshLayout).setEnableLoadmore((false))

        (getCachedView(R.id.refresh_layout) as SmartRefreshLayout).setOnRefreshListener(
                object : OnRefreshListener {
                    override fun onRefresh(refreshLayout: RefreshLayout) {
                        (getCachedView(R.id.refresh_layout) as SmartRefreshLayout).finishRefresh()
                        viewModel?.refreshEvent?.postValue(true)
                        bottomDelegate?.dispatchUserVisible(userVisible)
                        visableFundDelegate?.dispatchUserVisible(userVisible)
                        zjlxDelegate?.dispatchUserVisible(userVisible)
                        rzjphDelegate?.dispatchUserVisible(userVisible)
                        ahListDelegate?.dispatchUserVisible(userVisible)

                    }
                })

    }


    /**
     * EventBus calls this only while the fragment is registered, that is, from onUserVisible until
     * onUserInvisible.
     */
    @Subscribe
    fun modifyDate(dateEvent: DateHolder) {
        dateList.add(dateEvent.date)
    }


    override fun onDestroy() {
        super.onDestroy()
        dateList.clear()
    }


    override fun onUserInvisible(visible: Boolean) {
        super.onUserInvisible(visible)
        // Unregisters before telling the delegates, and passes the userVisible property, not the
        // visible argument.
        EventBus.getDefault().unregister(this)
        bottomDelegate?.dispatchUserInvisible(userVisible)
        visableFundDelegate?.dispatchUserInvisible(userVisible)
        zjlxDelegate?.dispatchUserInvisible(userVisible)
        rzjphDelegate?.dispatchUserInvisible(userVisible)
        ahListDelegate?.dispatchUserInvisible(userVisible)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_gg_function_hsgt

    override fun onUserVisible(visible: Boolean) {
        super.onUserVisible(visible)
        if (visible) {

            (getCachedView(R.id.pc) as ProgressContent).showProgress()

            // Build the delegates shortly after the progress view is shown
            view?.postDelayed({
                // The view can be destroyed during the 200 ms delay; without this check
                // getCachedView would return null and the casts below would throw.
                if (view == null) return@postDelayed
                (getCachedView(R.id.pc) as ProgressContent).showContent()
                initDelegates()
                initRefreshLayout()
            }, 200)

        } else {
            // With false, only the fund delegate reloads; no delegates are built.
            visableFundDelegate?.refreshData()
        }

        // This runs synchronously, so on a first visible call the delegates are still null here
        // and these calls do nothing.
        bottomDelegate?.dispatchUserVisible(userVisible)
        visableFundDelegate?.dispatchUserVisible(userVisible)
        zjlxDelegate?.dispatchUserVisible(userVisible)
        rzjphDelegate?.dispatchUserVisible(userVisible)
        ahListDelegate?.dispatchUserVisible(userVisible)

        // The isRegistered check avoids EventBus's exception on registering the same subscriber
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        rankPresenter?.showBottomNotification()
    }

    override fun isLazyLoadEnabled(): Boolean = true

    /**
     * Maps view ids to views from the current fragment view; created on the first lookup.
     */
    private var viewCache14: HashMap<Int, View>? = null

    /**
     * Returns the cached view, or else finds it in the fragment view and caches it; if there is no
     * view or no match it returns null without caching, so a later call tries again.
     */
    fun getCachedView(id: Int): View? {
        if (viewCache14 == null) {
            viewCache14 = HashMap<Int, View>()
        }
        var v = viewCache14!![id]
        if (v == null) {
            v = view?.findViewById<View>(id) ?: return null
            viewCache14!![id] = v
        }
        return v
    }


    override fun clearCache() {
        viewCache14?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here keeps views from an old hierarchy from being returned after the
        // view is recreated.
        clearCache()
    }
}

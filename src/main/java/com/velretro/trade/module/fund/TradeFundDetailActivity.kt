/*
 * Screen with two tabbed pages of fund records, deposits first and withdrawals second, each a list
 * fragment created with true or false. Tab choices and the optional start position are both passed
 * to the view model's selectGroup. In onCreate the pager is built before the start position is
 * applied. One shared popup params object is then attached to every selector group arriving from
 * selectorLiveData. A RefreshViewModel is wired so that its refresh event reloads cash records and
 * the view model's loading event ends refreshing.
 */
package com.velretro.trade.module.fund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.SafeObserverWrapper
import com.nortevio.arch.lifecycle.ViewModelLookup
import com.google.android.material.tabs.TabLayout
import com.velretro.trade.R
import com.velretro.trade.support.widget.RefreshViewModel
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DisplayUtils
import com.sina.ggt.widget.GroupSelectorView
import kotlinx.android.synthetic.main.activity_trarde_fund_detail.*

/**
 *
 * 资金明细/转账记录
 */
@NBSInstrumented
class TradeFundDetailActivity : BaseVMActivity<TradeFundViewModel>() {
    companion object {
        /**
         * The extra is written only when selected_position is non-null, so a null start leaves
         * onCreate reading its default of 0.
         */
        fun createIntent(context: Context, selected_position: Int?): Intent =
            Intent(context, TradeFundDetailActivity::class.java).apply {
                selected_position?.let {
                    putExtra("selected_position", it)
                }
            }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_trarde_fund_detail
    }

    private fun setupViewPager() {
        val titles = listOf("存入资金", "提取资金")
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getItem(position: Int): Fragment {
                return when (position) {
                    // Page 0 is deposits (true) and page 1 is withdrawals (false); any other
                    // position falls back to the deposit list.
                    0 -> TradeFundDetailListFragment.FACTORY.newInstance(true)
                    1 -> TradeFundDetailListFragment.FACTORY.newInstance(false)
                    else -> TradeFundDetailListFragment.FACTORY.newInstance(true)
                }
            }

            override fun getPageTitle(position: Int): CharSequence? {
                // Titles are read by index, so the order of titles must stay aligned with the
                // order of pages in getItem.
                return titles[position]
            }
        }
        title_bar.setupWithViewPager(viewPager)
        title_bar.applyTypeface(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium)
        title_bar.setTabListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tab index doubles as the group index handed to the view model.
                viewModel?.selectGroup(tab!!.position)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewPager()
        // Only positions above 0 are applied, because 0 is already the pager's first page; for
        // example, a start position of 1 moves the pager to the withdrawals page and selects group
        // 1.
        intent.getIntExtra("selected_position", 0).let { position ->
            if (position > 0) {
                viewPager.currentItem = position
                viewModel?.selectGroup(position)
            }
        }

        // Offsets and width are converted from dp to pixels for this activity's screen density;
        // the finished object is then shared by all selector groups below.
        GroupSelectorView.SelectItemGroup.Params().apply {
            yOff = DisplayUtils.dip2px(this@TradeFundDetailActivity, -8f)
            width = DisplayUtils.dip2px(this@TradeFundDetailActivity, 104f)
            popWinMode = GroupSelectorView.DropDownPopWinMode.WRAP_CONTENT_WRAP_WIDTH
            x0ffIndex1 = DisplayUtils.dip2px(this@TradeFundDetailActivity, -15f)
            x0ffIndex2 = DisplayUtils.dip2px(this@TradeFundDetailActivity, 10f)
            x0ffIndex3 = DisplayUtils.dip2px(this@TradeFundDetailActivity, 128f)
            lightStyle = false
        }.also { params ->
            group_selector_view.selectGroupChangeListener = viewModel?.selectionListener

            // The refresh model comes from ViewModelLookup, so this block is skipped if it returns
            // null; both observers are bound to this activity's lifecycle.
            ViewModelLookup.createViewModel(this@TradeFundDetailActivity, RefreshViewModel::class.java)?.let { refreshViewModel ->
                refreshViewModel.refreshEvent.observe(this@TradeFundDetailActivity, ShowRefreshObserver<Boolean>(refreshViewModel, this@TradeFundDetailActivity))
                viewModel?.loadingEvent?.observe(this@TradeFundDetailActivity, HideRefreshObserver<Boolean>(refreshViewModel))
            }
            // The try covers building and registering the observer; any Throwable is only printed,
            // which leaves the screen without selector updates.
            try {
                val onTabAdded = Observer<Pair<List<GroupSelectorView.SelectItemGroup>, List<GroupSelectorView.SelectItem>>> {
                    // Only the group list (first) is used; each group gets the same params
                    // instance before the list is handed to the selector view.
                    group_selector_view.setSelectors(it.first.map {
                        it.params = params
                        it
                    })
                }
                viewModel?.selectorLiveData?.observe(this, SafeObserverWrapper.wrap(onTabAdded))
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}

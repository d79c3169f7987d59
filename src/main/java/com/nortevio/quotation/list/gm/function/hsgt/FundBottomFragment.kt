/*
 * Shows four tab buttons that switch among four child fragments inside fl_content through a
 * FragmentSwitcher, with the kind of child chosen by the pageType argument. For "deal" pages, each
 * child reports its chosen option through a listener. The host stores that index and hands it to
 * whichever deal child is shown next, so all tabs share one choice. A tab click selects the child,
 * restyles the four buttons and sends an analytics event. pageType must be read from the arguments
 * before the lazy switcher is first touched, because the children and their tags depend on it.
 */
package com.nortevio.quotation.list.gm.function.hsgt

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.nortevio.arch.BaseVMFragment
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.FragmentSwitcher
import com.nortevio.quotation.R
import com.sina.ggt.sensorsdata.SAttrVal
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import kotlinx.android.synthetic.main.fragment_fund_bottom.*
import org.jetbrains.anko.textColorResource

class FundBottomFragment : BaseVMFragment<LifecycleViewModel>() {
    /**
     * Read-only from outside; it is assigned from the arguments in onViewCreated and decides both
     * the child type and the analytics event name.
     */
    var pageType: String = ""
        private set
    /**
     * Last option index reported by any deal child; it starts at 0 and is copied into a deal child
     * each time its tab is clicked.
     */
    var selectedIndex: Int = 0
    companion object {
        /**
         * Bundle key shared by newInstance and onViewCreated; the private setter keeps other
         * classes from changing it.
         */
        var pageTypeKey = "pageType"
            private set
        fun newInstance(pageType: String): FundBottomFragment {
            val fragment = FundBottomFragment()
            val args = Bundle()
            args.putString(pageTypeKey, pageType)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Built on first access, which is the final select(0) in initTabs, after pageType is set. Tags
     * are pageType plus the index, e.g. "deal0" to "deal3".
     */
    private val pagerAdapter by lazy {
        FragmentSwitcher(childFragmentManager, R.id.fl_content).apply {
            for (index in 0..3) {
                add(buildTabFragment(index), pageType + index)
            }
        }
    }
    override fun getLayoutResId() = R.layout.fragment_fund_bottom

    /**
     * Any pageType other than "deal", including the "null" string from missing arguments, yields
     * an up/down fragment.
     */
    private fun buildTabFragment(index: Int): Fragment {
        if (pageType == "deal") {
            val dealFund = FundBottomDealFragment.newInstance(index)
            // The listener's index replaces the host's shared selectedIndex, so the next tab
            // switch carries it over; the dates go to setSelectedDates.
            dealFund.dateSelectListener = (object : FundActionListener {
                override fun onFundAction(dates: String, index: Int) {
                    setSelectedDates(dates)
                    selectedIndex = index
                }
            })
            return dealFund
        }
        return FundBottomUpdropFragment.newInstance(index)
    }

    /**
     * Only the event name depends on pageType. The index is used directly as a position in
     * SAttrVal.HSGTTABS.TABS, so it must be a valid position there.
     */
    private fun trackTabClick(index: Int) {
        if (pageType == "deal") {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_hsgt_10_tab")
                .withParam("type", SAttrVal.HSGTTABS.TABS[index])
                .track()
        } else {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_market_hsgt_sn_tab")
                .withParam("type", SAttrVal.HSGTTABS.TABS[index])
                .track()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes the string "null" through toString, not a Kotlin null.
        pageType = arguments?.getString(pageTypeKey).toString()
        initTabs()
    }

    /**
     * Gives the first button the checked look, so the UI matches the child shown by the select(0)
     * at the end. That call does not go through selectTab, so opening the page sends no tab event.
     */
    fun initTabs() {
        one.setBackgroundResource(R.drawable.bg_tab_hsgt_list_checked)
        two.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
        three.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
        four.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
        one.textColorResource = R.color.gg_tab_blue_color
        three.textColorResource = R.color.gg_tab_grey_color
        two.textColorResource = R.color.gg_tab_grey_color
        four.textColorResource = R.color.gg_tab_grey_color
        one.setOnClickListener {
            pagerAdapter.select(0)
            // Only deal children receive the shared index. Up/down children fail the type check
            // and are left as they are.
            val fragment = pagerAdapter.getFragment(0)
            if (fragment is FundBottomDealFragment) {
                fragment.selectedOptionIndex = selectedIndex
            }
            selectTab(0)
        }
        two.setOnClickListener {
            pagerAdapter.select(1)
            val fragment = pagerAdapter.getFragment(1)
            if (fragment is FundBottomDealFragment) {
                fragment.selectedOptionIndex = selectedIndex
            }
            selectTab(1)
        }
        three.setOnClickListener {
            pagerAdapter.select(2)
            val fragment = pagerAdapter.getFragment(2)
            if (fragment is FundBottomDealFragment) {
                fragment.selectedOptionIndex = selectedIndex
            }
            selectTab(2)
        }
        four.setOnClickListener {
            pagerAdapter.select(3)
            val fragment = pagerAdapter.getFragment(3)
            if (fragment is FundBottomDealFragment) {
                fragment.selectedOptionIndex = selectedIndex
            }
            selectTab(3)
        }
        pagerAdapter.select(0)
    }

    // The selected dates are not kept by this fragment.
    fun setSelectedDates(date: String) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reports the click first and then restyles: the chosen button gets the checked background and
     * highlight color, and the other three get the normal background and secondary color. An index
     * outside 0 to 3 matches no branch, so nothing is restyled.
     */
    fun selectTab(index: Int) {
        trackTabClick(index)
        when(index) {
            0 -> {
                // This branch uses the common_* colors, while initTabs and the other branches use
                // the gg_tab_* colors.
                one.textColorResource = R.color.common_primary_color_b0
                three.textColorResource = R.color.common_text_3
                two.textColorResource = R.color.common_text_3
                four.textColorResource = R.color.common_text_3
                one.setBackgroundResource(R.drawable.bg_tab_hsgt_list_checked)
                two.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
                three.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
                four.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
            }
            1 -> {
                two.textColorResource = R.color.gg_tab_blue_color
                three.textColorResource = R.color.gg_tab_grey_color
                one.textColorResource = R.color.gg_tab_grey_color
                four.textColorResource = R.color.gg_tab_grey_color
                two.setBackgroundResource(R.drawable.bg_tab_hsgt_list_checked)
                one.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
                three.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
                four.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
            }
            2 -> {
                three.textColorResource = R.color.gg_tab_blue_color
                two.textColorResource = R.color.gg_tab_grey_color
                one.textColorResource = R.color.gg_tab_grey_color
                four.textColorResource = R.color.gg_tab_grey_color
                three.setBackgroundResource(R.drawable.bg_tab_hsgt_list_checked)
                two.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
                one.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
                four.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
            }
            3 -> {
                four.textColorResource = R.color.gg_tab_blue_color
                three.textColorResource = R.color.gg_tab_grey_color
                two.textColorResource = R.color.gg_tab_grey_color
                one.textColorResource = R.color.gg_tab_grey_color
                four.setBackgroundResource(R.drawable.bg_tab_hsgt_list_checked)
                two.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
                three.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
                one.setBackgroundResource(R.drawable.bg_tab_hsgt_list_nomal)
            }
        }
    }
}

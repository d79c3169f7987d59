/*
 * Shows a two-page new-share screen: a title bar whose left icon closes the host activity, and a
 * sliding tab strip bound to a view pager. The source string given to newInstance is read back in
 * onViewCreated and handed to the page adapter, which puts it into each page fragment's arguments.
 * Selecting a tab records an analytics event chosen by tab position.
 */
package com.mt.trader.app.module.quote.detail.newstock.stagging

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.nortevio.arch.BaseVMFragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mt.trader.app.R
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.StandardSecondaryTitleBar
import com.sina.ggt.widget.WidgetUtils
import kotlinx.android.synthetic.main.estagging_fragment.*
import org.jetbrains.anko.bundleOf

class EStaggingFragment : BaseVMFragment<EstaggingViewModel>() {

    lateinit var pageAdapter: EStaggingPageAdapter
    private var tabTitles = arrayOf("可预约", "可认购")
    /**
     * Default when no source argument exists; newInstance(null) stores null, so onViewCreated
     * falls back to this same value.
     */
    private var source:String = "firsts"
    override fun getLayoutResId(): Int {
        return R.layout.estagging_fragment
    }

    companion object {
        fun newInstance(source: String?): EStaggingFragment {
            val fragment = EStaggingFragment()
            val args = Bundle()
            args.putString("source", source)
            fragment.arguments = args
            return fragment
        }
    }

    private fun initViews() {

        // Only the left icon reacts; every other title bar element is ignored.
        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                when (type) {
                    StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> {
                        activity?.finish()
                    }
                    else -> {
                    }
                }
            }
        })

        pageAdapter = EStaggingPageAdapter(childFragmentManager, tabTitles, source)

        view_pager.adapter = pageAdapter
        // The limit equals the page count (2), so both pages stay in memory while the other one is
        // shown.
        view_pager.offscreenPageLimit = tabTitles.size

        tab_layout.setViewPager(view_pager, tabTitles)
        WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tab_layout)

        tab_layout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(p0: Int) {
            }

            override fun onTabSelect(p0: Int) {
                // Position 0 maps to the reservation event; every other position, for example 1,
                // maps to the subscription event.
                val sensorsEventId = when (p0) {
                    0 -> {
                        //预约
                        "click_IPOyz_kyy"
                    }
                    else -> {
                        //认购
                        "click_IPOyz_krg"
                    }
                }
                SensorsDataHelper.SensorsDataBuilder().withEventName(sensorsEventId).track()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initViews, since the adapter copies source when it is built; reversing
        // the order would give every page the default.
        source = arguments?.getString("source") ?: "firsts"
        initViews()

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Position 0 gives EOrderFragment, 1 gives EBuyFragment, and any other index falls back to
     * EOrderFragment. Each new page gets the same source in its arguments, and getCount follows
     * the tab title array.
     */
    class EStaggingPageAdapter(fm: FragmentManager, private val tabs: Array<String>, private val source: String) : FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int = tabs.size

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    EOrderFragment().apply {
                        arguments = bundleOf("source" to source)
                    }
                }
                1 -> {
                    EBuyFragment().apply {
                        arguments = bundleOf("source" to source)
                    }
                }
                else -> {
                    EOrderFragment().apply {
                        arguments = bundleOf("source" to source)
                    }
                }
            }
        }
    }
}

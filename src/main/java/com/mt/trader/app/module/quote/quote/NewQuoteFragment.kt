/*
 * Hosts a two-page quote pager fed by NewQuotePageAdapter: page 0 is the optional list and page 1
 * the market list, with a header delegate bound into fl_header. The pager and header are built in
 * onViewCreated, before onActivityCreated starts observing, so the pager already has its adapter
 * when a tab switch arrives. Other code switches tabs through the companion's shared live data.
 * Posting MarketType.quoteType shows page 1, and any other value shows page 0. Each page selection
 * is reported as an analytics event.
 */
package com.mt.trader.app.module.quote.quote

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.market.constants.MarketType
import com.nortevio.appframework.LazyPresenter
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.ytxemotionkeyboard.widget.NoHorizontalScrollerViewPager
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.optional.headbar.OptionalTitleDelegate
import com.sina.ggt.sensorsdata.SensorsDataHelper

class NewQuoteFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {
    private var titleDelegate: OptionalTitleDelegate? = null

    lateinit var adapter: NewQuotePageAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_quote
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDelegate()
    }

    private fun setupDelegate() {
        val activity = requireActivity()
        val pager = requireView().findViewById<NoHorizontalScrollerViewPager>(R.id.view_page)
        titleDelegate = OptionalTitleDelegate(activity, "select", "自选", pager)
        titleDelegate!!.bindFragment(
            this,
            requireView().findViewById<FrameLayout>(R.id.fl_header)
        )
        // Pages are built with childFragmentManager, so they are nested in this fragment and
        // follow its lifecycle.
        adapter = NewQuotePageAdapter(activity, childFragmentManager)

        pager.adapter = adapter

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //没用
            }

            // Position 0 is tracked as "optional"; any other position, which with two pages can
            // only be 1, is tracked as "MARKET".
            override fun onPageSelected(position: Int) {
                // 点击行情底标神策埋点
                //（0：自选 1：MARKET）
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName("click_stockmarket_tab")
                    .withParam("type", if (position == 0) "optional" else "MARKET")
                    .track()
            }

            override fun onPageScrollStateChanged(state: Int) {
                //没用
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bound to viewLifecycleOwner, so the observer is removed when this fragment's view is
        // destroyed.
        liveData.observe(
            viewLifecycleOwner,
            object : Observer<String> {
                override fun onChanged(s: String?) {
                    // A null or unrecognised value falls to page 0. Passing false switches pages
                    // without a scroll animation, and view?. makes this a no-op when there is no
                    // view.
                    if (s == MarketType.quoteType)
                        view?.findViewById<NoHorizontalScrollerViewPager>(R.id.view_page)?.setCurrentItem(
                            1,
                            false
                        )
                    else
                        view?.findViewById<NoHorizontalScrollerViewPager>(R.id.view_page)?.setCurrentItem(
                            0,
                            false
                        )
                }
            }
        )
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Held in the companion, so one instance is shared by every NewQuoteFragment and by any
         * code that posts through getLiveData.
         */
        private val liveData: SingleLiveData<String> = SingleLiveData()
        fun getLiveData(): SingleLiveData<String> {
            return liveData
        }
    }
}

/*
 * Shows one market type's indices as three swipeable pages with a row of three dot indicators
 * under them. The market type arrives as a fragment argument set by create(). initViewPager builds
 * the dots, attaches the adapter and two page listeners, then restores the page stored in that
 * type's MarketType entry. One listener sends an analytics event for each page selected, and the
 * other moves the enabled dot and writes the position back into MarketType. onVisible can jump
 * once to OptionalFragment.flipperIndex when OptionalFragment.marketIndexShown is set, and then
 * clears that flag.
 */
package com.mt.trader.app.module.quote.optional.marketIndex.base.market

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.nortevio.appframework.LazyPresenter
import com.mt.trader.app.R
import com.mt.trader.app.module.quote.home.index.type.MarketType
import com.mt.trader.app.module.quote.optional.OptionalFragment
import com.mt.trader.app.module.quote.optional.marketIndex.base.market.adapter.BaseMarketPageAdapter
import com.mt.trader.app.provider.framework.NBLazyFragment
import com.sina.ggt.sensorsdata.SensorsDataHelper
import kotlinx.android.synthetic.main.fragment_base_market.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.onPageChangeListener

/**
 * @description 市场指数页：可左右切换的指数分页及其指示器
 */
class BaseMarketFragment : NBLazyFragment<LazyPresenter<*, *>>() {
    private var marketType: String? = null
    private var currentPosition: Int = 0

    override fun onVisible() {
        // The adapter check skips the jump before initViewPager has run, and clearing the shared
        // flag makes the jump happen only once per request.
        if (view_pager_base_market.adapter != null && OptionalFragment.marketIndexShown) {
            view_pager_base_market.post {
                // The page change is posted, so the fragment may have been hidden by the time it
                // runs; in that case it is dropped.
                if (!isVisible) return@post
                // The index is folded onto the three pages, e.g. a flipperIndex of 4 selects page
                // 1.
                view_pager_base_market.setCurrentItem(OptionalFragment.flipperIndex % 3, false)
            }
            OptionalFragment.marketIndexShown = false
        }
    }

    override fun onInvisible() {
        super.onInvisible()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_base_market, container, false)
        // requireArguments throws when the fragment was built without arguments, so instances
        // should come from create(), which supplies market_type.
        readArguments()
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewPager()
    }

    private fun readArguments() {
        marketType = requireArguments().getString("market_type")
    }

    private fun initViewPager() {
        //初始化游标
        point_container.removeAllViews()
        // Three dots match the three pages; only the first starts enabled, matching currentItem 0.
        for (i in 0..2) {
            val view = ImageView(activity)
            view.setImageResource(R.drawable.quote_main_index_indicator)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (i != 0) {
                params.leftMargin = context!!.dip(8)
                view.isEnabled = false
            }
            view.layoutParams = params
            point_container.addView(view)
        }
        view_pager_base_market.adapter = BaseMarketPageAdapter(childFragmentManager, marketType)
        view_pager_base_market.currentItem = 0
        // A limit of 3 keeps all three pages alive, so swiping back does not recreate them.
        view_pager_base_market.offscreenPageLimit = 3
        view_pager_base_market.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                val index = position
                // The analytics label depends only on the position and not on marketType; any
                // position outside 0..2 is reported as HK.
                val market: String = when (index) {
                    0 -> "HK"
                    1 -> "SZ"
                    2 -> "US"
                    else -> "HK"
                }
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_optional_indexPop_tab")
                    .withParam("type", market).track()
            }
        })
        // This second listener runs alongside the analytics one, and each selection reaches both.
        view_pager_base_market.onPageChangeListener {
            onPageSelected { position ->
                val virtualPos = position % 3
                //修改指示器
                val childCount = point_container.childCount
                for (i in 0 until childCount) {
                    val view: View = point_container.getChildAt(i)
                    // Only the dot at the folded position is enabled, e.g. position 2 enables the
                    // third dot and disables the first two.
                    view.isEnabled = i == virtualPos
                    point_container.getChildAt(i).requestLayout()
                }
                currentPosition = virtualPos
                // The !! throws if marketType matches no MarketType label; the stored index is
                // what the pager restores next time.
                MarketType.findByLabel(marketType)!!.selectedIndex = position

            }
        }
        // This runs after the listeners are attached, so a stored index other than 0 fires
        // onPageSelected and moves the dots. A stored 0 changes nothing, and the first dot is
        // already enabled.
        view_pager_base_market.currentItem = MarketType.findByLabel(marketType)!!.selectedIndex
    }


    companion object Factory {
        /**
         * Only the type's label is stored in the arguments, and readArguments turns it back into
         * marketType when the view is created.
         */
        fun create(marKetIndexTypeBean: MarketType): BaseMarketFragment {
            val bundle = Bundle()
            bundle.putString("market_type", marKetIndexTypeBean.label)
            val fragment = BaseMarketFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

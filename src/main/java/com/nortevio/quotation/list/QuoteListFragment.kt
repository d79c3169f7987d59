/*
 * Hosts the market quote tabs: a pager of five pages titled by tabTitles under a sliding tab
 * strip, plus a push-message area bound into a frame of the layout. The selected tab changes when
 * the user swipes, when a ToggleWrapper event arrives over EventBus while the fragment is visible,
 * or when a market code is posted to the shared tabSelectLiveData. onViewCreated must run first,
 * because it creates pushMessageDelegate, which onVisible uses, and reads userType from the
 * arguments.
 */
package com.nortevio.quotation.list

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.market.constants.MarketType
import com.nortevio.appframework.LazyPresenter
import com.nortevio.arch.lifecycle.SingleLiveData
import com.nortevio.nbframework.SimpleNBLazyFragment
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.R
import com.nortevio.quotation.list.event.ToggleWrapper
import com.flyco.tablayout.SlidingTabLayout
import com.soltetec.userprovider.UserInfoHelper
import com.sina.ggt.sensorsdata.SAttrVal
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.TabViewPager
import com.sina.ggt.widget.WidgetUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 行情 - tab 根页面
 */
class QuoteListFragment : SimpleNBLazyFragment<LazyPresenter<*, *>>() {

    /**
     * Read from the "userType" argument, defaulting to 0 when absent, and passed to
     * showPushMessage on view creation and again on each onVisible.
     */
    private var userType: Int = 0
    /**
     * This order fixes the tab indexes used below: 0 港股, 1 期货, 2 沪深, 3 ETF, 4 沪深港通.
     */
    private val tabTitles: Array<String> = arrayOf("港股", "期货", "沪深", "ETF", "沪深港通")
    private lateinit var pushMessageDelegate: PushMessageFragment

    companion object {
        /**
         * Held in the companion object, so one instance is shared by every fragment of this class,
         * and any caller of getLiveData can select a tab.
         */
        private val tabSelectLiveData = SingleLiveData<String>()
        fun getLiveData(): SingleLiveData<String> {
            return tabSelectLiveData
        }
    }

    private fun setupPushMessage() {
        pushMessageDelegate = PushMessageFragment()
        // requireView means this must run after the view exists, which is why it is called from
        // onViewCreated.
        pushMessageDelegate.bindFragment(this, requireView().findViewById<FrameLayout>(R.id.fl_quote_message_push))
        pushMessageDelegate.setSource("MARKET")
    }

    private fun setupView() {
        requireView().findViewById<TabViewPager>(R.id.view_pager).adapter =
                QuoteListPagerAdapter(childFragmentManager, tabTitles, UserInfoHelper.getInstance(context).isLoggedIn)
        // A limit equal to the tab count keeps every page retained instead of recreating pages
        // while swiping.
        requireView().findViewById<TabViewPager>(R.id.view_pager).offscreenPageLimit = tabTitles.size
        requireView().findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(requireView().findViewById<TabViewPager>(R.id.view_pager), tabTitles)
        WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, requireView().findViewById<SlidingTabLayout>(R.id.tab_layout))

        requireView().findViewById<TabViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The page position indexes the tracked tab value, so tracking relies on the same
                // order as tabTitles.
                SensorsDataHelper.SensorsDataBuilder().withEventName("click_optional_market_tab")
                        .withParam("type", SAttrVal.QUOTATION.MAIN_TABS.get(position))
                        .track()
            }
        })
    }

    override fun onInvisible() {
        super.onInvisible()
        // Paired with the register call in onVisible, so ToggleWrapper events are delivered only
        // while the fragment is visible.
        EventBus.getDefault().unregister(this)
    }

    override fun onVisible() {
        super.onVisible()
        EventBus.getDefault().register(this)
        setStatusBarColor(resources.getColor(R.color.common_background))
        StatusBarUtils.setStatusBarDarkIcon(false, activity)
        pushMessageDelegate.showPushMessage(userType)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_quote_list_main
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onJumpEtfEvent(event: ToggleWrapper) {
        // The pager always moves to index 3, whatever the event carries.
        requireView().findViewById<TabViewPager>(R.id.view_pager).currentItem = 3
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPushMessage()
        setupView()

        arguments?.let {
            userType = it.getInt("userType", 0)
        }
        pushMessageDelegate.showPushMessage(userType)

        // Observing with viewLifecycleOwner ties the observer to the view, so it is removed when
        // the view is destroyed.
        tabSelectLiveData.observe(viewLifecycleOwner, Observer {
            // Maps a market code to a tab index: marketHk and marketUs both select tab 0, marketHs
            // selects tab 2 (沪深), and any unknown code falls back to 0.
            val code: Int = when (it) {
                MarketType.marketHk -> 0
                MarketType.marketUs -> 0
                MarketType.marketFu -> 1
                MarketType.marketHs -> 2
                MarketType.marketEtf -> 3
                MarketType.marketHsgt -> 4
                else -> 0
            }
            requireView().findViewById<TabViewPager>(R.id.view_pager).setCurrentItem(code)
        })

    }


}

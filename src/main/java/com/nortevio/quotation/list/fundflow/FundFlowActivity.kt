/*
 * Hosts a tabbed view pager of fund-flow pages that cannot be swiped and is driven by a
 * SlidingTabLayout. It is opened through Launcher.start, which puts the starting page index and
 * the showOptional flag into the intent. onCreate reads those extras before it builds the pager
 * and title, because both depend on them. The activity is registered with EventBus from onCreate
 * until onDestroy.
 */
package com.nortevio.quotation.list.fundflow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.nortevio.nbframework.SimpleNBBaseActivity
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.QuotationFlags
import com.nortevio.quotation.R
import com.nortevio.quotation.chart.RouterNavigator
import com.nortevio.quotation.widget.SwipeViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.soltetec.android.kotlin.ext.click
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FundFlowActivity : SimpleNBBaseActivity<Any>(), View.OnClickListener {
    private var groupIndex = 0
    private var showOptional = true

    companion object Launcher {
        const val INTENT_GROUP_INDEX = "INTENT_GROUP_INDEX"
        const val SHOW_OPTIONAL = "SHOW_OPTIONAL"

        fun start(context: Context, fundFlowType: FundFlowType, showOptional: Boolean) {
            val intent = Intent(context, FundFlowActivity::class.java)
            // The starting index is fundFlowType.id when optional funds are shown, and plateGroup
            // otherwise; readIntentExtras reads either one back into groupIndex.
            intent.putExtra(INTENT_GROUP_INDEX, if (showOptional) fundFlowType.id else fundFlowType.plateGroup)
            intent.putExtra(SHOW_OPTIONAL, showOptional)
            context.startActivity(intent)
        }
    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_optional_fund_flow)
        // Paired with unregister in onDestroy; the @Subscribe method below gives EventBus a
        // subscriber method to find on this class.
        EventBus.getDefault().register(this)

        initWindow()
        // Must run before initViewPager and initTitle, which read groupIndex and showOptional.
        readIntentExtras()
        initViewPager()
        bindToolbarActions()
        initTitle()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Handler with an empty body; it receives QuotationFlags events but does nothing with them.
     */
    @Subscribe
    fun onFundFlowShowLoadingEvent(fundFlowShowLoadingEvent: QuotationFlags) {
    }


    private fun readIntentExtras() {
        // When an extra is missing, the defaults are the OPTIONAL_FUND_FLOW id and showOptional =
        // true.
        groupIndex = intent.getIntExtra(INTENT_GROUP_INDEX, FundFlowType.OPTIONAL_FUND_FLOW.id)
        showOptional = intent.getBooleanExtra(SHOW_OPTIONAL, true)
    }

    private fun bindToolbarActions() {
        findViewById<ImageView>(R.id.iv_back)?.click {
            finish()
        }

        findViewById<ImageView>(R.id.iv_search)?.click {
            // The analytics event is tracked before the app navigates to the search screen.
            SensorsDataHelper.SensorsDataBuilder().withEventName("market_search").track()
            RouterNavigator.jumpToSearch2(this)
        }
    }

    private fun initTitle() {
        // Only the non-optional mode replaces the title with fixed text; otherwise the layout's
        // own title stays.
        if(!showOptional){
            var tvStockName = findViewById<AutoFontTextView>(R.id.tv_title)
            tvStockName.text = "主力资金"
        }

    }

    private fun initViewPager() {
        // The page adapter gets showOptional, so the set of pages follows the launch mode.
        findViewById<SwipeViewPager>(R.id.view_pager_optional_fund_flow).adapter =
            OptionalFundFlowPageAdapter(this.supportFragmentManager, this.showOptional)
        findViewById<SwipeViewPager>(R.id.view_pager_optional_fund_flow).setSwipeEnable(false)
        // The limit equals the page count, so pages stay alive after they are created instead of
        // being destroyed when off screen.
        findViewById<SwipeViewPager>(R.id.view_pager_optional_fund_flow).offscreenPageLimit =
            findViewById<SwipeViewPager>(R.id.view_pager_optional_fund_flow).adapter!!.count
        findViewById<SlidingTabLayout>(R.id.tab_layout_optional_fund_flow)?.setViewPager(findViewById(R.id.view_pager_optional_fund_flow))
        // Set after the tab layout is attached, so the tab and the page start in step; groupIndex
        // must be a valid page index.
        findViewById<SwipeViewPager>(R.id.view_pager_optional_fund_flow).currentItem = groupIndex
        findViewById<SwipeViewPager>(R.id.view_pager_optional_fund_flow).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps groupIndex matching the page the user selected.
                groupIndex = position
            }
        })
    }

    private fun initWindow() {
        // The status bar takes the common background color and is cleared of extra flags, with
        // dark icons turned off.
        setStatusBarColor2(resources.getColor(R.color.common_background))
        StatusBarUtils.setStatusBarDarkIcon(false, this)
        StatusBarUtils.clearStatusBarFlags(this)
    }
}

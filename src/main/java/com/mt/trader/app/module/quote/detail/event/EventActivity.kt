/*
 * Shows a stock's events split into category tabs, each tab a ViewPager page holding an
 * EventListFragment, with a from/to date filter above. onCreate reads the stock code, market and
 * name from the Intent, picks the tab titles by market, labels the tab TextViews and then sets the
 * pager adapter, whose fragments collect in the fragments list in page order. Tab clicks and page
 * swipes both go through selectTab then refreshTabColors, so the flags, colors and pager stay in
 * step. applyDateFilter copies the date texts into the current page's fragment and reloads it, on
 * every page change and on the search button.
 */
package com.mt.trader.app.module.quote.detail.event

import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.mt.trade.base.util.DateUtils2
import com.mt.trader.app.R
import com.mt.trader.app.util.TimeUtil
import com.velretro.quoteutils.StockMarketUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.DateTimePicker
import com.sina.ggt.widget.ViewPagerFixed

/**
 * 大事件页面
 */
@NBSInstrumented
class EventActivity : BaseVMActivity<LifecycleViewModel>(){

    /**
     * Used when the market is the Shenzhen or Shanghai exchange; a title's index is also the page
     * index handed to its fragment as pos.
     */
    private val dividendEventTitles = arrayListOf("全部", "财报", "分红送转", "交易提示", "其他")

    /**
     * Used for every other market; it has the same length as dividendEventTitles, so the pager has
     * five pages either way.
     */
    private val companyEventTitles = arrayListOf("全部", "财报", "公司行动", "股东大会", "其他")

    /**
     * After onCreate this points at one of the two lists above; its size is the pager's page
     * count, and initTabs reads title i for tab child i.
     */
    var eventTitles: ArrayList<String> = ArrayList()
        private set

    /**
     * One flag per tab with exactly one true; it starts on the first tab to match the pager's
     * initial page 0, and its fixed size of five bounds selectTab's loop.
     */
    private val tabSelected = arrayListOf(true, false, false, false, false)

    private val tabViews = arrayListOf<TextView>()

    var stockCode: String = ""
        private set

    var stockMarket: String = ""
        private set

    private var stockName: String = ""

    /**
     * Fragments created by the pager, kept sorted by their pos argument so that
     * fragments[currentItem] is the page on screen; applyDateFilter indexes it that way.
     */
    val fragments: ArrayList<EventListFragment> = ArrayList()

    override fun getLayoutResId(): Int {
        return R.layout.activity_event
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends with activityCreateEndIns as the last
        // step, so the whole setup falls inside the traced span.
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)

        stockCode = intent.getStringExtra("stockCode")?:""
        stockMarket = intent.getStringExtra("stockMarket")?:""
        stockName = intent.getStringExtra("stockName")?:""

        // The title set is chosen once, before initTabs and the adapter read eventTitles.
        eventTitles = if(StockMarketUtils.isSzExchange(stockMarket) ||
            StockMarketUtils.isShExchange(stockMarket)) {
            dividendEventTitles
        } else {
            companyEventTitles
        }

        // initTabs must run first, because refreshTabColors only walks the tabViews that initTabs
        // fills.
        initTabs()
        refreshTabColors()

        findViewById<ViewPagerFixed>(R.id.fragment_vp).adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int {
                return eventTitles.size
            }

            // Called only when the FragmentManager has no fragment for this page yet; pos tells
            // the fragment which category it shows, and the new fragment is appended to fragments.
            override fun getItem(position: Int): Fragment {
                val bundle = Bundle()
                bundle.putInt("pos", position)
                bundle.putString("stockCode", stockCode)
                bundle.putString("stockMarket", stockMarket)
                return EventListFragment().also {
                    it.arguments = bundle
                }.also {
                    fragments.add(it)
                }
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Restored fragments skip getItem, so they are recorded here too, kept in page order.
                val item = super.instantiateItem(container, position)
                // contains stops a fragment that getItem already appended from being added twice;
                // sorting by pos turns an arrival order such as 2, 0, 1 into 0, 1, 2.
                if (item is EventListFragment) {
                    if (!fragments.contains(item)) fragments.add(item)
                    fragments.sortBy { it.arguments?.getInt("pos") ?: 0 }
                }
                return item
            }

        }
        findViewById<ViewPagerFixed>(R.id.fragment_vp).apply {
            // With five pages, a limit of five keeps every page's fragment created, so fragments
            // has an entry for any index currentItem can take.
            offscreenPageLimit = 5
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // A swipe updates the tab flags and colors, then applyDateFilter(false) pushes the
                // current date texts into the newly shown fragment and reloads it without
                // validating the range.
                override fun onPageSelected(position: Int) {
                    selectTab(position)
                    refreshTabColors()
                    applyDateFilter(false)
                }

            })
        }
        bindDatePickers()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * 日期选择器（起始/结束）
     */
    private fun bindDatePickers() {
        val edMaxDate = DateUtils2.addDays(DateUtils2.today(), 0)

        // 默认结束时间
        val endDate = DateUtils2.today()

        // Both placeholders are six characters long; applyDateFilter treats a date text longer
        // than six characters as a date the user picked.
        findViewById<AutoFontTextView>(R.id.tv_from_date).text = "选择起始日期"
        findViewById<AutoFontTextView>(R.id.tv_to_date).text = "选择结束日期"
        // 起始日期的tv监听
        findViewById<RelativeLayout>(R.id.ll_from_date).setOnClickListener {
            // The picker opens with edMaxDate; the chosen date is shown through
            // TimeUtil.toSlashDate, and the text is recolored and set to the Barlow face in place
            // of the placeholder.
            DateTimePicker.setDate(this, false ,edMaxDate, object : DateTimePicker.OnDateSetListener{
                override fun OnDateSet(date: String?) {
                    findViewById<AutoFontTextView>(R.id.tv_from_date).setTextColor(resources.getColor(R.color.op_top_index_text_color))
                    findViewById<AutoFontTextView>(R.id.tv_from_date).text = TimeUtil.toSlashDate(date)
                    findViewById<AutoFontTextView>(R.id.tv_from_date).setTypeface(AutoFontTextView.DefaultTypeFace.BarlowRegular)
                }

            })
        }

        // 结束日期的tv监听
        findViewById<RelativeLayout>(R.id.ll_to_date).setOnClickListener {
            DateTimePicker.setDate(this, false , endDate, object : DateTimePicker.OnDateSetListener{
                override fun OnDateSet(date: String?) {
                    findViewById<AutoFontTextView>(R.id.tv_to_date).setTextColor(resources.getColor(R.color.op_top_index_text_color))
                    findViewById<AutoFontTextView>(R.id.tv_to_date).text = TimeUtil.toSlashDate(date)
                    findViewById<AutoFontTextView>(R.id.tv_to_date).setTypeface(AutoFontTextView.DefaultTypeFace.BarlowRegular)
                }

            })
        }

        // 查询按钮
        findViewById<AutoFontTextView>(R.id.btn_search).setOnClickListener {
            // checkDate true makes applyDateFilter check the range and show toasts instead of
            // clearing the fragment's dates.
            applyDateFilter(true)
        }
    }

    /**
     * The container's children must all be TextViews and number no more than eventTitles; each
     * gets its title, and a click selects that tab and moves the pager to the same index.
     */
    fun initTabs() {
        for (i in 0 until findViewById<LinearLayout>(R.id.container).childCount) {
            val childAt = findViewById<LinearLayout>(R.id.container).getChildAt(i)
            (childAt as TextView).apply {
                text = eventTitles[i]
                setOnClickListener {
                    selectTab(i)
                    refreshTabColors()
                    this@EventActivity.findViewById<ViewPagerFixed>(R.id.fragment_vp).apply {
                        // Changing currentItem also fires onPageSelected, which repeats the tab
                        // update and reloads the page through applyDateFilter(false).
                        currentItem = i
                    }
                }
            }
            tabViews.add(findViewById<LinearLayout>(R.id.container).getChildAt(i) as TextView)
        }

        findViewById<AutoFontTextView>(R.id.stock_info).apply {
            text = stockName+"("+stockCode+")"
        }

        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Leaves the flag at index as the only true one; an index outside 0..4 leaves every flag
     * false.
     */
    fun selectTab(index: Int) {
        for (i in 0 until tabSelected.size){
            tabSelected[i] = (i == index)
        }
    }

    /**
     * The selected tab gets isSelected true and common_text_5, the rest common_text_3; tabSelected
     * needs an entry for every tab view.
     */
    fun refreshTabColors() {
        for (i in 0 until tabViews.size) {
            if (tabSelected[i]) {
                tabViews[i].apply {
                    isSelected = true
                    setTextColor(resources.getColor(R.color.common_text_5))
                }
            } else {
                tabViews[i].apply {
                    isSelected = false
                    setTextColor(resources.getColor(R.color.common_text_3))
                }
            }
        }
    }

    /**
     * Copies the start and end texts into the current page's fragment in dash form, an unpicked
     * side becoming empty, then reloads. With checkDate true and both dates picked, it reloads
     * only when TimeUtil.isDateAfter(end, start) holds and shows a toast otherwise.
     */
    fun applyDateFilter(checkDate: Boolean){
        if (findViewById<AutoFontTextView>(R.id.tv_to_date).text.toString().length > 6 ||
            findViewById<AutoFontTextView>(R.id.tv_from_date).text.toString().length > 6){

            if(findViewById<AutoFontTextView>(R.id.tv_from_date).text.toString().length > 6) {
                val fromDate = TimeUtil.toDashDate(findViewById<AutoFontTextView>(R.id.tv_from_date).text.toString())
                fragments[findViewById<ViewPagerFixed>(R.id.fragment_vp).currentItem].fromDate = fromDate
            } else {
                fragments[findViewById<ViewPagerFixed>(R.id.fragment_vp).currentItem].fromDate = ""
            }

            if(findViewById<AutoFontTextView>(R.id.tv_to_date).text.toString().length > 6) {
                val toDate = TimeUtil.toDashDate(findViewById<AutoFontTextView>(R.id.tv_to_date).text.toString())
                fragments[findViewById<ViewPagerFixed>(R.id.fragment_vp).currentItem].toDate = toDate
            } else {
                fragments[findViewById<ViewPagerFixed>(R.id.fragment_vp).currentItem].toDate = ""
            }
        } else {
            // With neither date picked, the search button gets a toast and the fragment's dates
            // stay as they were, while a page change clears both.
            if(checkDate){
                Toast.makeText(this@EventActivity, "请选择起始日期", Toast.LENGTH_LONG).show()
            } else {
                fragments[findViewById<ViewPagerFixed>(R.id.fragment_vp).currentItem].fromDate = ""
                fragments[findViewById<ViewPagerFixed>(R.id.fragment_vp).currentItem].toDate = ""
            }
        }
        if (checkDate) {
            if(findViewById<AutoFontTextView>(R.id.tv_to_date).text.toString().length > 6 &&
                findViewById<AutoFontTextView>(R.id.tv_from_date).text.toString().length > 6) {
                val isEndDateBig = TimeUtil.isDateAfter(TimeUtil.toDashDate(findViewById<AutoFontTextView>(R.id.tv_to_date).text.toString()), TimeUtil.toDashDate(findViewById<AutoFontTextView>(R.id.tv_from_date).text.toString()))
                if (isEndDateBig) {
                    fragments[findViewById<ViewPagerFixed>(R.id.fragment_vp).currentItem].loadData()
                } else {
                    Toast.makeText(this, "起始日期不能大于结束日期", Toast.LENGTH_LONG).show()
                }
            } else {
                fragments[findViewById<ViewPagerFixed>(R.id.fragment_vp).currentItem].loadData()
            }
        } else {
            fragments[findViewById<ViewPagerFixed>(R.id.fragment_vp).currentItem].loadData()
        }

    }

    @Suppress("DEPRECATION")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        run { NBSActionInstrumentation.onKeyDownAction(keyCode, this::class.java.name) }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this::class.java.name)
        super.onStop()
    }

}

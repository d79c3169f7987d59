/*
 * Shows the detail screen for one sector and keeps it in step with the presenter. The sector id
 * comes from saved state or the intent. Every onResume asks the presenter to load the detail for
 * that id, and the presenter answers through showSectorDetail. That callback fills the header, the
 * rise/flat/fall bar, the two expandable texts, the stock pager and the chart. Filter tags arrive
 * as EventBus SelectedCodes events while the activity is registered, and they are passed back into
 * the filter dialog the next time it opens.
 */
package com.mt.trader.app.module.setctor

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.nortevio.stock.chart.model.CategoryInfo
import com.mt.trader.app.R
import com.mt.trader.app.util.StatusBarUtil
import com.mt.trader.app.module.setctor.event.SelectedCodes
import com.mt.trader.app.module.setctor.fragment.SectorChartFragment
import com.mt.trader.app.module.setctor.showalltextview.CollapseListener
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.velretro.quoteutils.QuoteFormatter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.httpprovider.data.SectorDetail
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.BaseDialog
import com.sina.ggt.widget.HorizontalPercentView

import kotlinx.android.synthetic.main.activity_sector_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

@NBSInstrumented
class SectorMainActivity : NBBaseActivity<SectorDetailPresenter>(), SectorDetailView {
    /**
     * Id of the sector to load. Saved state is read first, then the "sectorId" intent extra. If
     * neither has it, it stays null and is still passed to loadSectorDetail.
     */
    private var sectorId: String? = null
    /**
     * Latest detail from the presenter. It is null until the first showSectorDetail call, which is
     * why the filter click checks it first.
     */
    private var sectorDetail: SectorDetail? = null
    /**
     * Created on the first showSectorDetail call, when the pager has no adapter yet. Later loads
     * reuse it.
     */
    private var adapter: SectorMainAdapter? = null
    /**
     * Tags chosen in the filter dialog, stored by onFilterRefreshEvent. It is null until the first
     * event. It is handed back to FilterFragment so the dialog opens with the current selection.
     */
    private var filterTags: HashSet<String>? = null

    /**
     * Bundle key under which onSaveInstanceState writes sectorId and readSectorId reads it back.
     */
    private val sectorIdKey = "keySectorId"

    override fun createPresenter(): SectorDetailPresenter {
        return SectorDetailPresenter(this)
    }

    /**
     * Delivered by EventBus only while registered, from onCreate to onDestroy. It just stores the
     * codes and does not trigger a reload.
     */
    @Subscribe
    fun onFilterRefreshEvent(event: SelectedCodes) {
        filterTags = event.codes
    }

    /**
     * Saved state takes priority over the intent, so a recreated activity keeps the id it last
     * saved.
     */
    private fun readSectorId(savedInstanceState: Bundle?) {
        sectorId = savedInstanceState?.getString(sectorIdKey, null)
        if (sectorId == null) {
            sectorId = intent.getStringExtra("sectorId")
        }
    }

    /**
     * Builds the chart input from the detail's market, code and name, plus fixed flags: type 0,
     * isPlate and isHkUsHsgt both true.
     */
    private fun toCategoryInfo(sectorDetail: SectorDetail): CategoryInfo {
        val categoryInfo = CategoryInfo()
        categoryInfo.setMarketCode(sectorDetail.market, sectorDetail.code)
        categoryInfo.type = 0
        categoryInfo.isPlate = true
        categoryInfo.isHkUsHsgt = true
        categoryInfo.name = sectorDetail.name
        return categoryInfo
    }

    /**
     * showSectorDetail runs after every load, so the tag lookup keeps a second chart fragment from
     * being placed in fl_chart. Later loads leave the existing chart untouched.
     * commitAllowingStateLoss lets the commit go through even if state has already been saved.
     */
    fun showChart(sectorDetail: SectorDetail) {
        val fragment =
            supportFragmentManager.findFragmentByTag(SectorChartFragment::class.java.simpleName)
        if (fragment == null) {
            val chartFragment = SectorChartFragment.newInstance(toCategoryInfo(sectorDetail))
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_chart, chartFragment, SectorChartFragment::class.java.simpleName)
                .commitAllowingStateLoss()
        }
    }

    fun initView() {
        iv_title_left.onClick {
            finish()
        }

        // The filter opens only on page 0 and only once a detail has loaded. The click is tracked
        // either way.
        iv_filter.onClick {
            val detail = sectorDetail
            if (view_pager.currentItem == 0 && detail != null) {
                FilterFragment.Launcher.show(
                    this@SectorMainActivity.supportFragmentManager,
                    detail.findAllTags(),
                    filterTags
                )
            }
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_fliter").track()
        }

        // The intro collapses to 2 lines with an inline expand link. The advantage text collapses
        // to 3 lines with no inline expand; tapping it instead opens a dialog showing the full
        // description.
        tv_intro.maxShowLines = 2
        tv_intro.setExpandEnable(true)
        tv_intro.setTextExpand("展开")

        tv_today_advantage.maxShowLines = 3
        tv_today_advantage.setExpandEnable(false)
        tv_today_advantage.setOnAllSpanClickListener(object : CollapseListener {
            override fun onCollapseChanged(widget: View, isCollapsed: Boolean) {
                val dialog = BaseDialog(widget.context)
                dialog.setLeftText("")
                dialog.setRightText(widget.context.getString(R.string.text_got_it))
                dialog.setTitleText(getString(R.string.sector_today_advantage))
                dialog.setContentText(sectorDetail!!.description)
                dialog.show()
            }
        })

        // Once the scroll view is measured, make the stock list exactly as tall as it
        scroll_view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val height = scroll_view.height
                // Early layout passes can report a height of 0, so the listener waits for a real
                // height before acting.
                if (height == 0) {
                    return
                }
                ll_stock_container.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
                // Removing the listener after the first nonzero height sets the list height only
                // once. The two branches cover API levels before and after the rename.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    scroll_view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    scroll_view.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            }
        })

        view_pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                super.onPageSelected(position)
                // Keeps the filter icon on page 0 only and tracks which stock page was selected.
                iv_filter.visibility = if (position == 0) View.VISIBLE else View.GONE
                SensorsDataHelper.SensorsDataBuilder()
                    .withEventName(if (position == 0) "click_consist_stock" else "click_industry_stock")
                    .track()
                NBSActionInstrumentation.onPageSelectedExit()
            }
        })
    }

    /**
     * The id is read before the views are built. EventBus registration here is paired with the
     * unregister in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(SectorMainActivity::class.java.name)
        super.onCreate(savedInstanceState)
        readSectorId(savedInstanceState)
        setContentView(R.layout.activity_sector_main)
        StatusBarUtil.setStatusBarDarkIconMode(true, false, this)
        initView()
        EventBus.getDefault().register(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SectorMainActivity::class.java.name)
        super.onResume()
        // Reloads on every resume, so returning to the screen refreshes the data. Results come
        // back through showSectorDetail.
        presenter.loadSectorDetail(sectorId)
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(sectorIdKey, sectorId)
    }

    /**
     * Presenter callback. It may run many times, once per resume, so each block below must cope
     * with views it has already filled.
     */
    override fun showSectorDetail(sectorDetail: SectorDetail) {
        this.sectorDetail = sectorDetail
        tv_sector_name.text = sectorDetail.name
        // The price color and the signed percent text both come from up_down.
        val color = QuoteFormatter.getPriceColor(this, sectorDetail.up_down)
        tv_change_percent.text = QuoteFormatter.formatSignedPercent(sectorDetail.up_down)
        tv_change_percent.textColor = color
        // Rise, flat and fall become shares of the total, in that order. For example, 6 up, 2 flat
        // and 2 down give 0.6, 0.2 and 0.2.
        // When all counts are zero the total is taken as 1, so every share is zero.
        val total: Float = (sectorDetail.rise + sectorDetail.fall + sectorDetail.flat).toFloat().coerceAtLeast(1f)
        val levelPercent = HorizontalPercentView.LevelPercent(
            sectorDetail.rise / total,
            sectorDetail.flat / total,
            sectorDetail.fall / total
        )
        hpv.setLevelPercent(levelPercent)
        tv_up.text = "涨${sectorDetail.rise}"
        tv_die.text = "跌${sectorDetail.fall}"
        tv_ping.text = "平${sectorDetail.flat}"
        tv_up_count.text = "涨${sectorDetail.rise}家"
        tv_down_count.text = "跌${sectorDetail.fall}家"

        // A null or empty intro hides its whole section. Non-empty text is indented with two
        // em-space characters.
        if (!TextUtils.isEmpty(sectorDetail.introduction)) {
            layout_intro.visibility = View.VISIBLE
            tv_intro.setOriginalText("\u2003\u2003 ${sectorDetail.introduction}")
        } else {
            layout_intro.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(sectorDetail.description)) {
            layout_rate.visibility = View.VISIBLE
            tv_today_advantage.setOriginalText(sectorDetail.description)
        } else {
            layout_rate.visibility = View.GONE
        }

        // The first load creates the adapter and binds the tabs. Later loads push the new lists
        // into the existing adapter. The tabs are rebuilt only when the page count changed, which
        // happens when the industry list appears or empties (1 page versus 2).
        if (view_pager.adapter == null) {
            adapter = SectorMainAdapter(view_pager, supportFragmentManager)
            adapter!!.setStocks(sectorDetail.elementStocks, sectorDetail.industryStocks)
            view_pager.adapter = adapter
            tab_layout.setViewPager(view_pager)
        } else {
            adapter!!.setStocks(sectorDetail.elementStocks, sectorDetail.industryStocks)
            if (tab_layout.tabCount != adapter!!.count) {
                tab_layout.notifyDataSetChanged()
            }
        }
        // The filter icon is visible only on page 0 when the element list is non-empty. For
        // example, an empty element list hides it even on page 0.
        iv_filter.visibility = if (view_pager.currentItem == 0) {
            if (sectorDetail.elementStocks == null || sectorDetail.elementStocks!!.isEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        } else {
            View.GONE
        }
        // Adds the chart only on the first load, as showChart skips it when one exists.
        showChart(sectorDetail)

    }

    /**
     * This and the lifecycle overrides below only wrap the super calls with instrumentation hooks.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, SectorMainActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SectorMainActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SectorMainActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SectorMainActivity::class.java.name)
        super.onStop()
    }

}

/*
 * Hosts a two-tab ranking screen: a ViewPager fed by PanPageAdapter, which builds one
 * PanRankFragment per tab with a different "SortField" argument, and a sliding tab strip bound to
 * that pager. The same tabTitles array drives the page count, the retained pages and the tab
 * labels, so they stay in step. The back icon closes the screen and the help icon opens
 * PanHelperActivity on top. Lifecycle overrides wrap the superclass calls in NetworkBench hooks as
 * the help screen does.
 */
package com.nortevio.quotation.list.rank.pan

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.nortevio.nbframework.SimpleNBBaseActivity
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.quotation.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.AutoFontTextView
import com.sina.ggt.widget.WidgetUtils

import kotlinx.android.synthetic.main.activity_pan_rank.*

import org.jetbrains.anko.bundleOf

@NBSInstrumented
class PanRankActivity : SimpleNBBaseActivity<Any?>() {

    /**
     * Assigned in onCreate, so reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var panPageAdapter: PanPageAdapter //ViewPager的适配器
    /**
     * Order matters: index 0 pairs with the PREUPDOWN fragment and index 1 with POSTUPDOWN in
     * getItem, and the array size sets both getCount and offscreenPageLimit.
     */
    private val tabTitles = arrayOf("盘前", "盘后") //Tab标题
    //<editor-fold desc="Tab相关">
    fun initTabLayout(preTradingDay: String, postTradingDay: String) {

        // Repeats the tab binding and font setup that onCreate already performs, using the same
        // titles.
        tab_layout.setViewPager(
                view_pager, tabTitles
        )
        WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tab_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(PanRankActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pan_rank)
        setStatusBarTextColor(false)
        setStatusBarColor2(resources.getColor(R.color.common_background))
        StatusBarUtils.clearStatusBarFlags(this)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                finish()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        findViewById<ImageView>(R.id.iv_help).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // The help screen is pushed on top and this activity stays in the back stack, so
                // finishing the help screen returns here.
                startActivity(Intent(this@PanRankActivity, PanHelperActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        panPageAdapter = PanPageAdapter(supportFragmentManager, tabTitles)
        view_pager.adapter = panPageAdapter
        // With two titles this is 2, enough to keep both pages alive, so switching tabs does not
        // make FragmentStatePagerAdapter destroy and rebuild a PanRankFragment.
        view_pager.offscreenPageLimit = tabTitles.size
        // Bound after the adapter is assigned, so the strip gets one tab per title and follows the
        // pager's current page.
        tab_layout.setViewPager(
                view_pager,
                tabTitles
        )
        WidgetUtils.setTypeFaceForSlidingTabLayout(AutoFontTextView.DefaultTypeFace.SourceHanSansCNMedium, tab_layout)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    //</editor-fold>

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Key events are only reported to the agent here; the superclass still handles them, so
        // the back key keeps its default behavior.
        NBSActionInstrumentation.onKeyDownAction(keyCode, PanRankActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PanRankActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PanRankActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PanRankActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PanRankActivity::class.java.name)
        super.onStop()
    }

    /**
     * FragmentStatePagerAdapter can drop a page's fragment and call getItem again later. Every
     * call therefore returns a fresh fragment with its arguments already set, so a recreated page
     * gets the same SortField.
     */
    class PanPageAdapter(fm: FragmentManager, private val tabs: Array<String>) :
            FragmentStatePagerAdapter(fm) {
        override fun getCount(): Int {
            return tabs.size
        }

        override fun getItem(position: Int): Fragment {
            // Position 0 sorts on PREUPDOWN and position 1 on POSTUPDOWN. Any other position falls
            // back to PREUPDOWN, although getCount of 2 keeps positions within 0..1.
            return when (position) {
                0 -> {
                    // Reflective newInstance needs a public no-argument constructor on
                    // PanRankFragment. The arguments are attached before the fragment is returned,
                    // so it can read them once it is created.
                    val fragment = PanRankFragment::class.java.newInstance()
                    fragment.arguments = bundleOf(
                            "SortField" to "PREUPDOWN"
                    )
                    return fragment
                }
                1 -> {
                    val fragment = PanRankFragment::class.java.newInstance()
                    fragment.arguments = bundleOf(
                            "SortField" to "POSTUPDOWN"
                    )
                    return fragment
                }
                else -> {
                    val fragment = PanRankFragment::class.java.newInstance()
                    fragment.arguments = bundleOf(
                            "SortField" to "PREUPDOWN"
                    )
                    return fragment
                }
            }
        }
    }
}

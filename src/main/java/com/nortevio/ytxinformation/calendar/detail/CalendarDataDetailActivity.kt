/*
 * Opens a detail screen for one CalendarDataBean. start puts the bean in the "data" intent extra,
 * onCreate reads it back, and setupViews passes it to CalendarDataDetailFragment, which is placed
 * in fragment_container. The title bar's left icon closes the screen. Each lifecycle override
 * wraps its superclass call with NBS instrumentation calls, so the monitoring sees when each phase
 * starts and ends.
 */
package com.nortevio.ytxinformation.calendar.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import com.nortevio.arch.BaseActivity
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.ytxinformation.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.soltetec.newstar.module.headline.calendar.detail.CalendarDataDetailFragment
import com.sina.ggt.httpprovider.data.CalendarDataBean
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.activtiy_layout_calendar_data_detail.*

@NBSInstrumented
class CalendarDataDetailActivity : BaseActivity() {

    companion object {

        fun start(context: Context, item: CalendarDataBean) {
            val intent = Intent(context, CalendarDataDetailActivity::class.java)
            intent.putExtra("data", item)
            // A context that is not an Activity has no task to launch into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK when starting an activity from it.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    // Assigned in onCreate before setupViews reads it; reading it any earlier throws.
    private lateinit var dataBean: CalendarDataBean

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after setupViews, so the traced span
        // covers layout inflation and fragment setup.
        NBSTraceEngine.startTracing(CalendarDataDetailActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activtiy_layout_calendar_data_detail)
        StatusBarUtils.setDarkIconMode(false, false, this)
        // The !! throws if the activity was launched without a "data" extra, for example by an
        // intent that did not come from start.
        dataBean = intent.getParcelableExtra("data")!!
        setupViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun setupViews(){
        // Only clicks on TYPE_LEFT_ICON are handled; other types and indexes are ignored.
        this.title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
            if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON){
                finish()
            }
            }
        })

        // replace swaps out any fragment already in the container, so a recreated activity still
        // shows a single detail fragment. commitAllowingStateLoss does not throw if the state has
        // already been saved, but the transaction can then be lost on restore.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, CalendarDataDetailFragment.newInstance(dataBean))
            .commitAllowingStateLoss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CalendarDataDetailActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CalendarDataDetailActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CalendarDataDetailActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Start and stop are reported to the state monitor before the superclass call.
        NBSApplicationStateMonitor.getInstance().activityStarted(CalendarDataDetailActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CalendarDataDetailActivity::class.java.name)
        super.onStop()
    }


}

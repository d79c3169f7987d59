/*
 * Shows the financial calendar screen: onCreate inflates the layout and sets the status bar icons,
 * then initViews makes the title bar's left icon close the screen and puts a new CalendarFragment
 * in the container. Views are looked up through getCachedView, which keeps findViewById results by
 * id. Launcher.start opens the screen from any context. Each lifecycle override reports events to
 * the NBS monitoring classes around its super call.
 */
package com.nortevio.ytxinformation.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import com.nortevio.arch.BaseActivity
import com.nortevio.nbframework.StatusBarUtils
import com.nortevio.ytxinformation.R
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.StandardSecondaryTitleBar

/**
 * 财经日历页面，承载CalendarFragment
 */
@NBSInstrumented
class CalendarDataActivity : BaseActivity() {

    /**
     * Stays null until the first getCachedView call creates it; maps a view id to the view found
     * for it, which may be null.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private fun initViews() {
        (getCachedView(R.id.title_bar) as StandardSecondaryTitleBar).setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
            // Only the left icon reacts; other title bar clicks are ignored.
            if (type == StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON) {
                this@CalendarDataActivity.finish()
            }
            }
        })
        // replace removes any fragment already in fragment_container before adding the new one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, CalendarFragment.newInstance())
            .commit()

    }

    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracing(CalendarDataActivity::class.java.name)
        super.onCreate(bundle)
        setContentView(R.layout.activtiy_layout_calendar_data)
        StatusBarUtils.setDarkIconMode(false, false, this)
        // Must come after setContentView, because initViews finds the title bar in the inflated
        // layout.
        initViews()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    fun getCachedView(id: Int): View? {
        val view = (viewCache?:let{
            viewCache = HashMap()
            viewCache
        })!![id]?:let {
            findViewById<View>(id).apply {
                viewCache!![id]=this
            }
        }
        return view
    }

    companion object Launcher {
        fun start(context: Context?) {
            context?:return
            val intent = Intent(context, CalendarDataActivity::class.java)
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as an application or a service.
            if(context !is Activity){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onKeyDown(i: Int, keyEvent: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(i, CalendarDataActivity::class.java.name)
        return super.onKeyDown(i, keyEvent)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CalendarDataActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CalendarDataActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CalendarDataActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CalendarDataActivity::class.java.name)
        super.onStop()
    }
}

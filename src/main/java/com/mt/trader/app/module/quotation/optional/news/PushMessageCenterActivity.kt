/*
 * Hosts the push message list fragment on a screen with a back button and an "all read" button.
 * Tapping "all read" posts a VisibilityEvent on the default EventBus, which the fragment answers
 * by asking its presenter to mark everything read. The button is then disabled for three seconds.
 * The activity also receives the fragment's ToggleState events and recolours the same button.
 * Registering on the bus in onCreate is balanced by unregistering in onDestroy, which also stops
 * the timer, and the lifecycle overrides wrap their super calls in NBS tracing calls.
 */
package com.mt.trader.app.module.quotation.optional.news

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.mt.trader.app.R
import com.mt.trader.app.events.ToggleState
import com.mt.trader.app.events.VisibilityEvent
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.AutoFontTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@NBSInstrumented
class PushMessageCenterActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {
    /**
     * Assigned once in initFragment, either to the instance the fragment manager restored or to a
     * newly added one.
     */
    private lateinit var fragment: PushMessageCenterFragment
    /**
     * Created on the first "all read" tap and reused on later taps, then cancelled and cleared in
     * onDestroy.
     */
    private var timer: CountDownTimer? = null

    /**
     * Reports the key to tracing, then returns the default result so back and other keys behave as
     * usual.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PushMessageCenterActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(PushMessageCenterActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_message_center)
        // Must happen before any event is posted, or the ToggleState subscriber below misses it.
        EventBus.getDefault().register(this)
        initFragment()
        initClickListeners()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // The post goes out first, and the button is then locked until the timer finishes.
        findViewById<AutoFontTextView>(R.id.tv_all_read).setOnClickListener {
            EventBus.getDefault().post(VisibilityEvent(true))
            val allRead = findViewById<AutoFontTextView>(R.id.tv_all_read)
            allRead.isClickable = false
            if (timer == null) {
                // Counts down 3000 ms with 1000 ms ticks; only onFinish matters, re-enabling the
                // button.
                timer = object : CountDownTimer((1000 * 3).toLong(), (1000).toLong()) {
                    override fun onTick(millisUntilFinished: Long) {
                    }

                    override fun onFinish() {
                        val allRead = findViewById<AutoFontTextView>(R.id.tv_all_read)
                        allRead.isClickable = true
                    }
                }
            }

            // Calling start on the existing timer restarts the full three seconds; the button
            // stays unclickable until then, so taps cannot stack.
            timer!!.start()

        }
    }

    private fun initFragment() {
        // After a recreation the container already holds the restored fragment; reusing it avoids
        // adding a second list on top.
        val restored = supportFragmentManager.findFragmentById(R.id.fl_push_message_center) as? PushMessageCenterFragment
        if (restored != null) {
            fragment = restored
            return
        }
        fragment = PushMessageCenterFragment()
        supportFragmentManager.beginTransaction()
                .add(R.id.fl_push_message_center, fragment)
                .commit()
    }

    @Subscribe
    fun onMessageAllRead(event: VisibilityEvent) {

    }

    /**
     * enabled true gives a fixed hex colour, false gives the common_text_2 resource; the fragment
     * posts true from showPushList.
     */
    @Subscribe
    fun onChangeAllReadTextBtStatus(event: ToggleState) {
        if (event.enabled) {
            findViewById<AutoFontTextView>(R.id.tv_all_read).setTextColor(
                    Color.parseColor("#707A8D")
            )
        } else {
            findViewById<AutoFontTextView>(R.id.tv_all_read).setTextColor(
                    ContextCompat.getColor(
                            this, R.color.common_text_2
                    )
            )
        }
    }

    /**
     * Unregistering stops events reaching a dead activity, and cancelling keeps onFinish from
     * touching its views.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        timer?.cancel()
        timer = null
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(PushMessageCenterActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Start and stop are reported to the NBS state monitor before the super call.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PushMessageCenterActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PushMessageCenterActivity::class.java.name)
        super.onStop()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PushMessageCenterActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }
}

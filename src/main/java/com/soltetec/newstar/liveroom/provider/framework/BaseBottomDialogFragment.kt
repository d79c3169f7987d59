/*
 * Base dialog fragment that places its window at the bottom of the screen, full width and as tall
 * as its content, with no title bar, no padding and no dimming. onCreateView sets up the dialog
 * window before the view is made, so subclasses that call super get this layout. The other
 * lifecycle overrides only wrap the superclass calls in NBS session timing and SensorsData
 * tracking hooks. Each override keeps the super call between its begin and end hooks, so the timed
 * span covers the framework's own work.
 */
package com.soltetec.newstar.liveroom.provider.framework

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 固定加载于界面底部
 */
@NBSInstrumented
open class BaseBottomDialogFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name, "com.soltetec.newstar.liveroom.provider.framework.BaseBottomDialogFragment", container)
        // Android requires requestWindowFeature to be called before the dialog's content view is
        // set, so the title bar is removed here, while the view is still being created.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // This requires both a dialog and a window: if the fragment has no dialog, or the dialog
        // has no window, the !! throws NullPointerException.
        dialog?.window!!.let { window ->
            window.decorView.setPadding(0, 0, 0, 0)
            // The window's current attributes are changed in place and then assigned back below,
            // so the window applies the new width, height and gravity.
            var layoutParams = window.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.BOTTOM

            window.attributes = layoutParams
            // A ColorDrawable with the default color is fully transparent, so it replaces the
            // standard dialog background frame.
            window.setBackgroundDrawable(ColorDrawable())
            // A dim amount of 0 leaves the content behind the dialog at full brightness.
            window.setDimAmount(0f)

        }
        // Whatever view the superclass returns is passed through unchanged, between the begin and
        // end timing hooks.
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name, "com.soltetec.newstar.liveroom.provider.framework.BaseBottomDialogFragment")
        return onCreateView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass.name)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, isVisible)
        super.onPause()
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name, "com.soltetec.newstar.liveroom.provider.framework.BaseBottomDialogFragment")
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name, "com.soltetec.newstar.liveroom.provider.framework.BaseBottomDialogFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
            .fragmentSessionStarted(javaClass.name, "com.soltetec.newstar.liveroom.provider.framework.BaseBottomDialogFragment")
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name, "com.soltetec.newstar.liveroom.provider.framework.BaseBottomDialogFragment")
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}

/*
 * Hosts NewStockReportFragment under a title bar whose left icon goes back and whose right icon
 * shares the report. The share icon is set only once the fragment calls onDataReady. Tapping it
 * requests the storage read and write permissions, asks the fragment to save an image, and opens a
 * ShareDialog with the returned path. The lifecycle overrides wrap the base calls with NBS
 * instrumentation reporting.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.Manifest
import android.os.Bundle
import android.view.KeyEvent
import com.nortevio.arch.BaseVMActivity
import com.nortevio.arch.LifecycleViewModel
import com.nortevio.nbframework.permission.PermissionRequester
import com.mt.trader.app.R
import com.mt.trader.app.provider.framework.SessionEventHandler
import com.mt.trader.app.util.FragmentNavigator
import com.mt.trader.app.util.StatusBarUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.StandardSecondaryTitleBar
import kotlinx.android.synthetic.main.activity_new_stock_report.*

@NBSInstrumented
class NewStockReportActivity : BaseVMActivity<LifecycleViewModel>(){

    // Assigned in onCreate. The share handler reads it through a null check, so a tap does nothing
    // while it is null.
    private var fragment: NewStockReportFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends after the fragment is shown, so the traced
        // span covers the whole creation.
        NBSTraceEngine.startTracing(NewStockReportActivity::class.java.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, R.color.common_background)

        title_bar.setListener(object : StandardSecondaryTitleBar.StandardSecondaryTitleBarOnClickListener {
            override fun onClick(type: StandardSecondaryTitleBar.StandardSecondaryTitleBarType, index: Int) {
                when (type) {
                    StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_LEFT_ICON -> {
                        onBackPressed()
                    }
                    StandardSecondaryTitleBar.StandardSecondaryTitleBarType.TYPE_RIGHT_ICON -> {
                        fragment?.let {
                            PermissionRequester.with(this@NewStockReportActivity).request(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(object : SessionEventHandler<Boolean>() {
                                override fun onNext(b: Boolean?) {
                                    b?.let { isGranted ->
                                        if (isGranted) {
                                            val path = it.saveShareImage()
                                            // A null path means no image was saved, and then no
                                            // dialog is shown.
                                            if (path != null) {
                                                val shareDialog = ShareDialog(this@NewStockReportActivity)
                                                shareDialog.showShareDialog(this@NewStockReportActivity, supportFragmentManager, path)
                                                // The dialog's close button only dismisses the
                                                // dialog.
                                                shareDialog.setListener(object : ShareDialog.ShareDialogListener {
                                                    override fun onCloseClick() {
                                                        shareDialog.dismiss()
                                                    }
                                                })
                                                shareDialog.show()
                                            }
                                        }
                                    }
                                }
                            })
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        fragment = NewStockReportFragment.create()
        // The listener is attached before the fragment is added to the container, so it is already
        // in place when the fragment reports that its data is ready.
        fragment!!.setListener(object : NewStockReportFragment.DataReadyListener{
            override fun onDataReady() {
                title_bar.setRightIcon(R.drawable.icon_title_bar_share)
            }
        })
        FragmentNavigator.showFragmentInContainer(supportFragmentManager, fragment!!)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_new_stock_report
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Reports the key press to instrumentation before the default key handling runs.
        NBSActionInstrumentation.onKeyDownAction(keyCode, NewStockReportActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }



    override fun onRestart() {
        // Begin and end markers bracket super.onRestart so the base restart work is measured, and
        // onResume follows the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(NewStockReportActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }



    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NewStockReportActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // The state monitor is told about the start before super.onStart runs, and about the stop
        // before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStarted(NewStockReportActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NewStockReportActivity::class.java.name)
        super.onStop()
    }
}

/*
 * Opens a remote PDF. launch passes the URL, file name and title as intent extras. onCreate sets
 * the layout and calls initPdfView, which sets the title and shows the loading overlay. It then
 * either shows a copy already stored at the local path for that URL, or downloads the file once
 * storage permissions are granted. Download events come back through a PdfFileDisplayCallback as
 * updateProgress, showPdf or showNetworkError, and each of these returns early if the activity is
 * already destroyed. showPdf hides the overlay and adds a FileDisplayFragment for the file. Each
 * lifecycle override wraps its super call with NBS tracing calls.
 */
package com.mt.trader.app.module.webview

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import at.grabner.circleprogress.CircleProgressView
import com.nortevio.nbframework.ApiException
import com.nortevio.nbframework.NBSubscriber
import com.nortevio.nbframework.permission.PermissionRequester
import com.mt.trader.app.R
import com.mt.trader.app.util.DownloadFileUtils
import com.mt.trader.app.util.StatusBarUtil
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sina.ggt.widget.ToastUtils
import java.io.File

@NBSInstrumented
class PdfFileDisplayActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    companion object {
        /**
         * Held in the companion, so it is shared by all instances and stays set across launches. A
         * title set once is used by any later launch that passes an empty pdfTitle.
         */
        private var pageTitle: String = ""

        fun setPageTitle(pageTitle: String) {
            this.pageTitle = pageTitle
        }

        /**
         * The displayed title is pdfTitle, or the one from setPageTitle when pdfTitle is empty.
         */
        @JvmStatic
        fun launch(context: Context, fileUrl: String, fileName: String, pdfTitle: String) {
            val intent: Intent = Intent(context, PdfFileDisplayActivity::class.java)
            intent.putExtra("fileUrl", fileUrl)
            intent.putExtra("fileName", fileName)
            intent.putExtra("pdfTitle", pdfTitle)
            context.startActivity(intent)
        }
    }

    private var fileUrl: String? = ""

    private fun initPdfView() {
        // Without an intent there is no file information, so the screen closes right away.
        if (intent == null) {
            ToastUtils.show("未找到文件信息")
            finish()
            return
        }

        titleBar.getTvTitle().let {
            // Long titles are cut in the middle, so both the start and the end stay visible.
            it.ellipsize = TextUtils.TruncateAt.MIDDLE
            fileUrl = intent.getStringExtra("fileUrl")
            val fileName = intent.getStringExtra("fileName")
            val pdfTitle = intent.getStringExtra("pdfTitle")
            // Example: pdfTitle "" with a stored pageTitle "Report" shows "Report"; pdfTitle "Q1"
            // shows "Q1".
            it.text = if (TextUtils.isEmpty(pdfTitle)) pageTitle else pdfTitle
        }


        // The overlay stays visible until showPdf or showNetworkError hides it.
        findViewById<RelativeLayout>(R.id.rl_loading).visibility = View.VISIBLE

        // A missing or empty URL closes the screen after the toast.
        if (TextUtils.isEmpty(fileUrl)) {
            ToastUtils.show("文件路径为空！！")
            finish()
        } else {
            // Show an already downloaded copy, otherwise download it after the storage permissions are granted
            val filePath: String = DownloadFileUtils.getLocalPath(this@PdfFileDisplayActivity, fileUrl!!)
            val localFile: File = File(filePath)
            if (localFile.exists()) {
                showPdf(this@PdfFileDisplayActivity, filePath)
            } else {
                PermissionRequester.with(this@PdfFileDisplayActivity)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(object : NBSubscriber<Boolean>() {
                            override fun onNext(result: Boolean) {
                                // The download starts only when all requested permissions are
                                // granted.
                                if (result) {
                                    DownloadFileUtils
                                            .download(this@PdfFileDisplayActivity, fileUrl!!, PdfFileDisplayCallback(this@PdfFileDisplayActivity))
                                }
                            }

                            override fun onError(e: ApiException?) {
                                // Falls back to the NBSubscriber default error handling.
                                super.onError(e)
                            }
                        })
            }
        }


    }

    fun showNetworkError() {

        // Download callbacks can arrive after the screen is gone, so view access is skipped then.
        if (isActivityDestroyed()) {
            return
        }
        findViewById<RelativeLayout>(R.id.rl_loading).visibility = View.GONE
        ToastUtils.show("网络异常，请检查后重新加载")
    }

    fun updateProgress(progress: Int) {
        if (isActivityDestroyed()) {
            return
        }

        findViewById<CircleProgressView>(R.id.progressBar).setValue(progress.toFloat())
        // Example: progress 42 sets the circle to 42.0 and the label to "42%".
        findViewById<TextView>(R.id.tv_progress).text = "${progress}%"
    }

    /**
     * The context argument is not used here. The fragment loads the file from filePath.
     */
    fun showPdf(context: Context, filePath: String) {
        if (isActivityDestroyed()) {
            return
        }
        findViewById<RelativeLayout>(R.id.rl_loading).visibility = View.GONE
        val fragment: FileDisplayFragment = FileDisplayFragment.newInstance(filePath)
        addFragment(fragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, and the end marker comes after initPdfView, so the
        // whole setup is measured.
        NBSTraceEngine.startTracing(PdfFileDisplayActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_display)

        StatusBarUtil.setStatusBarDarkIconMode(false, true, this)

        initPdfView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Records the key action for tracing, then keeps the normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, PdfFileDisplayActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // The begin marker comes before super and the end marker after it, so only the system
        // restart work is measured. onResume and onStart follow the same pattern.
        NBSAppInstrumentation.activityRestartBeginIns(PdfFileDisplayActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PdfFileDisplayActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PdfFileDisplayActivity::class.java.name);
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Reports the stop to the state monitor before the system stop work runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(PdfFileDisplayActivity::class.java.name);
        super.onStop()
    }
}

/*
 * Shows an image full-screen from a URL. launch passes the URL as an intent extra. onCreate loads
 * it with Glide into a zoomable PhotoView sized to the screen. Tapping the image closes the
 * screen, and the download icon saves the image through AdvertiseUtil, with a toast once it is
 * saved. The URL is kept in picUrl and written to the saved state so a recreated activity can
 * recover it. The lifecycle overrides wrap their super calls with NBS instrumentation markers.
 */
package com.mt.trader.app.support.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.nortevio.support.core.utils.ScreenUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.mt.trader.app.R
import com.mt.trader.app.util.AdvertiseUtil
import com.mt.trader.app.util.StatusBarUtil
import com.mt.trader.app.provider.framework.NBBaseActivity
import com.mt.trader.app.provider.framework.NBMvpPresenter
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sina.ggt.widget.ToastUtils
import uk.co.senab.photoview.PhotoView

@NBSInstrumented
class PicturePreviewActivity : NBBaseActivity<NBMvpPresenter<*, *>>() {

    companion object {
        /**
         * One key shared by the intent extra and the saved instance state.
         */
        private const val PIC_URL = "pic_url"

        @JvmStatic
        fun launch(context: Context, url: String) {
            val intent = Intent(context, PicturePreviewActivity::class.java)
            intent.putExtra(PIC_URL, url)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate. Every exit from onCreate, including the early
        // finish, must call activityCreateEndIns to close it.
        NBSTraceEngine.startTracing(PicturePreviewActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_preview)
        StatusBarUtil.setStatusBarTransparent(this)


        // The intent extra takes priority, and the saved state is read only when the extra is null
        // or empty.
        picUrl = intent.getStringExtra(PIC_URL)
        if (TextUtils.isEmpty(picUrl)) {
            picUrl = savedInstanceState?.getString(PIC_URL)
        }
        // With no URL from either source, the screen closes at once and nothing is loaded.
        if (TextUtils.isEmpty(picUrl)) {
            finish()
            NBSAppInstrumentation.activityCreateEndIns()
            return
        }

        val photoView = findViewById<PhotoView>(R.id.photoview)


        // FIT_CENTER downsampling with a screen-width by screen-height override keeps the decoded
        // bitmap near screen size rather than full resolution.
        Glide.with(this).asBitmap()
            .load(picUrl)
            .apply(RequestOptions().downsample(DownsampleStrategy.FIT_CENTER)
                .override(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this)))
            .into(object : ImageViewTarget<Bitmap>(photoView) {
                // Puts the bitmap straight onto the PhotoView. A null resource leaves the view
                // without an image.
                override fun setResource(resource: Bitmap?) {
                    photoView.setImageBitmap(resource)
                }

            })

        // A tap anywhere on the image closes the preview.
        photoView.setOnViewTapListener { _, _, _ -> finish() }
        findViewById<ImageView>(R.id.iv_dl).setOnClickListener(object : View.OnClickListener {
            @SensorsDataInstrumented
            override fun onClick(view: View?) {
                // The click handler is bracketed by enter and exit calls, with Sensors tracking in
                // between, so the timing covers the save request.
                NBSActionInstrumentation.onClickEventEnter(view, this)
                // picUrl is the URL loaded in onCreate, and the label pic is passed along with the
                // callback.
                AdvertiseUtil.downloadAndSaveImage(this@PicturePreviewActivity, picUrl, "pic", ImageSavedCallback)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        NBSAppInstrumentation.activityCreateEndIns()

    }

    /**
     * A stateless object, so the callback holds no reference to the activity. The saved path is
     * ignored and only a toast is shown.
     */
    private object ImageSavedCallback : AdvertiseUtil.ImageSaveCallback {
        override fun onImageSaved(path: String?) {
            ToastUtils.show("图片已保存至相册")
        }
    }

    /**
     * Set in onCreate and written out in onSaveInstanceState. It stays null only if onCreate
     * finished early.
     */
    private var picUrl: String? = null

    override fun onPause() {
        super.onPause()
        // A zero transition suppresses the animation for the transition that follows the pause.
        overridePendingTransition(0, 0)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onCreate fall back to the stored URL when the activity is recreated without the
        // extra.
        outState.putString(PIC_URL, picUrl)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, PicturePreviewActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Restart, resume and start are each bracketed by begin and end markers around super. Stop
        // only reports that the activity stopped.
        NBSAppInstrumentation.activityRestartBeginIns(PicturePreviewActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(PicturePreviewActivity::class.java.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(PicturePreviewActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(PicturePreviewActivity::class.java.name)
        super.onStop()
    }

}

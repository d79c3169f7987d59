/*
 * Shows a full-screen dialog that previews a saved image file and offers sharing it to WeChat
 * chats or Moments, plus close and download buttons that record an analytics event and dismiss.
 * Callers must call showShareDialog with the activity and image path before the dialog is shown,
 * because onCreate reads both lateinit fields and would throw otherwise. onCreate inflates the
 * layout, wires every view in initViews, then sizes the window. Taps on the scroll area, the image
 * or the root layout do not dismiss the dialog. They are passed to the listener's onCloseClick
 * instead.
 */
package com.mt.trader.app.module.quote.detail.newstock.report

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentManager
import com.nortevio.ytxemotionkeyboard.util.ScreenUtils
import com.mt.trader.app.R
import com.mt.trader.app.util.ShareUtils
import com.mt.trader.app.util.StatusBarUtil
import com.velretro.share.sharesdk.data.Share
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.sensorsdata.SensorsDataHelper
import com.sina.ggt.widget.AutoFontTextView

class ShareDialog(context: Context) : Dialog(context, R.style.BaseDialog) {
    /**
     * Path of the image file. It is decoded for the preview and also put into each Share, so it
     * must be set before onCreate runs.
     */
    private lateinit var bitmapPath: String
    private lateinit var activity: Activity
    private var listener: ShareDialogListener? = null

    fun setListener(listener: ShareDialogListener) {
        this.listener = listener
    }

    /**
     * This only stores the activity and the path and does not display the dialog, so show() still
     * has to be called afterwards.
     */
    fun showShareDialog(activity: Activity, childFragmentManager: FragmentManager, bitmapPath: String) {
        this.activity = activity
        this.bitmapPath = bitmapPath
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_dialog_new_stock_report_share, null, false))
        initViews()
        // The height is the screen height minus the status bar, with the navigation bar height
        // added back when there is one. For example, a 2400 screen with an 80 status bar and a 120
        // navigation bar gives 2440, or 2320 without a navigation bar.
        val dialogWindow = window!!
        if (!ScreenUtils.hasNavigationBar(context)) {
            //全面屏
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) - StatusBarUtil.getStatusBarHeight(context))
        } else {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) - StatusBarUtil.getStatusBarHeight(context) + ScreenUtils.getNavigationBarHeight(activity))
        }
    }

    private fun buildShare(): Share {
        // Title and text are empty strings here, and only the image path is set.
        return Share("", "").apply {
            this.imagePath = bitmapPath
        }
    }


    private fun initViews() {
        val ivContentIv = findViewById<ImageView>(R.id.iv_content)

        //图片宽度大于控件宽度时，用负的bottomMargin抵消缩放后多出的高度
        ivContentIv.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {

            // Runs on layout once the image has been measured. For example, a 1080x3000 image in a
            // 720-wide view gives cutHeight (1 - 720/1080) * 3000 = 1000, so the scroll view's
            // bottom margin becomes -1000.
            override fun onGlobalLayout() {
                val drawable = findViewById<ImageView>(R.id.iv_content).drawable

                if (drawable != null) {
                    val imageView = findViewById<ImageView>(R.id.iv_content)
                    //图片的绘制宽度
                    val containerWidth = imageView.measuredWidth

                    //图片的原始宽度
                    val originWidth = drawable.intrinsicWidth

                    if (originWidth > containerWidth) {
                        //拉伸造成原始图片被裁剪掉的长度
                        val cutHeight =
                            (1 - (containerWidth.toFloat() / originWidth)) * drawable.intrinsicHeight
                        val layoutParams =
                            findViewById<ScrollView>(R.id.scroll_view).layoutParams as ViewGroup.MarginLayoutParams
                        //向上移动 cutHeight
                        layoutParams.bottomMargin = -cutHeight.toInt()
                    }
                }

                // The listener removes itself after its first call, even when there is no drawable
                // yet, so the margin is worked out once. requestLayout then applies the changed
                // margin.
                findViewById<ImageView>(R.id.iv_content).viewTreeObserver.removeOnGlobalLayoutListener(this)
                findViewById<ScrollView>(R.id.scroll_view).requestLayout()
            }
        })

        findViewById<AutoFontTextView>(R.id.tv_close).setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPObg_sharepopup_cancel").track() //统计事件添加
            dismiss()
        }

        // This runs in onCreate before any layout pass, so the listener sees this drawable when it
        // first fires. If decodeFile returns null, there is no drawable and the margin is left
        // alone.
        ivContentIv.setImageBitmap(BitmapFactory.decodeFile(bitmapPath))

        findViewById<ScrollView>(R.id.scroll_view).setOnClickListener {
            listener?.onCloseClick()
        }

        findViewById<ImageView>(R.id.iv_content).setOnClickListener {
            listener?.onCloseClick()
        }

        findViewById<RelativeLayout>(R.id.rl_content_root).setOnClickListener {
            listener?.onCloseClick()
        }

        // Each share button tracks its own event name, passes buildShare() to ShareUtils with the
        // stored activity, then dismisses.
        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPObg_sharepopup_friend").track() //统计事件添加
            ShareUtils.shareToWechat(activity, buildShare())
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_wechat_friend).setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPObg_sharepopup_moments").track() //统计事件添加
            ShareUtils.shareToWechatMoments(activity, buildShare())
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_wechat_download).setOnClickListener {
            SensorsDataHelper.SensorsDataBuilder().withEventName("click_IPObg_sharepopup_download").track() //统计事件添加
            ToastUtils2.showToast("保存成功！")
            dismiss()
        }
    }

    /**
     * Implemented by the host to react to taps on the preview area.
     */
    interface ShareDialogListener {
        fun onCloseClick()
    }
}

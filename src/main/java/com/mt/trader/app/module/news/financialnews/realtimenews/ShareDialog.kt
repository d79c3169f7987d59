/*
 * Shows one real-time news item as a full-width dialog with its time and content. It offers a
 * close button, a content-click callback, sharing to WeChat or Moments, and saving the content
 * area as an image. setData must run before the dialog is shown, because onCreate reads the news
 * item and the Activity. Each share renders rl_content to an image through BitmapUtils and
 * attaches the returned path to a Share.
 */
package com.mt.trader.app.module.news.financialnews.realtimenews

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import app.util.format.DateFormatter
import com.nortevio.ytxemotionkeyboard.util.ScreenUtils
import com.mt.trader.app.R
import com.mt.trader.app.util.BitmapUtils
import com.mt.trader.app.util.ShareUtils
import com.mt.trader.app.util.StatusBarUtil
import com.velretro.share.sharesdk.data.Share
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.httpprovider.data.RealTimeNews

class ShareDialog(context: Context) : Dialog(
    context,
    R.style.BaseDialog
) {
    
    /**
     * These lateinit fields are assigned only in setData; reading them earlier throws.
     */
    private lateinit var newsBean:RealTimeNews
    private lateinit var activity: Activity
    /**
     * Assigned only through setListener, which must be called before the content is clicked.
     */
    private lateinit var listener:ContentClickListener

    interface ContentClickListener {
        fun onContentClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutInflater.from(context).inflate(R.layout.layout_dialog_realtime_content, null, false))
        initViews()
        // The dialog height is the screen height minus the status bar, plus the navigation bar
        // when one exists. For example, a 2000 px screen with a 60 px status bar and a 100 px
        // navigation bar gives 2040.
        if (ScreenUtils.hasNavigationBar(context)) {
            val screenHeight =
                ScreenUtils.getScreenHeight(context) - StatusBarUtil.getStatusBarHeight(context)
            val bottomHeight = ScreenUtils.getNavigationBarHeight(activity)
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight + bottomHeight)
        } else {
           val screenHeight =
                ScreenUtils.getScreenHeight(context) - StatusBarUtil.getStatusBarHeight(context)
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight)
        }
    }

    private fun initViews(){
        findViewById<ImageView>(R.id.dialog_close).setOnClickListener { dismiss() }

        val tvTime: TextView = findViewById(com.nortevio.quotation.R.id.tv_time)

        val tvContent: TextView = findViewById(com.mt.trade.ib.R.id.tv_content)
        tvTime.text = DateFormatter.formatDateWithWeekday(newsBean.createTime)
        tvContent.text = newsBean.content
        
        // Clicks on both the content box and its root container go to the same callback.
        findViewById<RelativeLayout>(R.id.rl_content).setOnClickListener {
            listener?.onContentClick();
        }

        findViewById<RelativeLayout>(R.id.rl_content_root).setOnClickListener {
            listener?.onContentClick();
        }

        // 微信
        findViewById<ImageView>(R.id.tv_wechat).setOnClickListener {
            ShareUtils.shareToWechat(activity, buildShare())
            dismiss()
        }

        // 朋友圈
        findViewById<ImageView>(R.id.tv_wechat_friend).setOnClickListener {
            ShareUtils.shareToWechatMoments(activity, buildShare())
            dismiss()
        }

        // 下载图片
        findViewById<ImageView>(R.id.tv_wechat_download).setOnClickListener {
            // If saveImage throws, the failure toast appears and the dialog stays open so the user
            // can retry.
            try {
                saveImage()
                ToastUtils2.showToast("保存成功！")
                dismiss()
            } catch (e: Exception) {
                ToastUtils2.showToast("保存失败！")
            }
        }

    }

    /**
     * Returns the value from BitmapUtils.saveViewAsImage, which buildShare uses as the image path.
     */
    fun saveImage(): String {
        return BitmapUtils.saveViewAsImage(findViewById<RelativeLayout>(R.id.rl_content))
    }

    private fun buildShare(): Share {
        val share = Share(newsBean.title, newsBean.content)
        // Every share action renders and saves a new image of the content view.
        share.imagePath = saveImage()
        return share
    }

    fun setListener(listener: ContentClickListener) {
        this.listener = listener
    }

    /**
     * Stores the Activity used for sharing and sizing, along with the news item shown in onCreate.
     */
    fun setData(activity: Activity, childFragmentManager: FragmentManager, bean: RealTimeNews){
        this.activity = activity
        this.newsBean = bean
    }
}

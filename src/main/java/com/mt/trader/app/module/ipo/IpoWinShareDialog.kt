/*
 * Shows a full-screen dialog with the image decoded from bitmapPath, and buttons to close it,
 * share that image to WeChat chat or Moments, or show a save toast. The optional Listener, set
 * through setListener after construction, hears onShared after a share button dismisses the dialog
 * and onDismiss after the close button or top container does. Closing by back press or by touching
 * outside calls neither.
 */
package com.mt.trader.app.module.ipo

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mt.trader.app.R
import com.mt.trader.app.util.ShareUtils
import com.velretro.share.sharesdk.data.Share
import com.soltetec.newstar.liveroom.helper.ToastUtils2
import com.sina.ggt.widget.AutoFontTextView
import org.jetbrains.anko.sdk27.coroutines.onClick

class IpoWinShareDialog(context: Context, private val bitmapPath: String) :
    Dialog(context, R.style.StandardDialog) {

    interface Listener {
        fun onShared()
        fun onDismiss()
    }

    private var listener: Listener? = null

    init {
        setContentView(
            LayoutInflater.from(context).inflate(
                R.layout.dialog_ipo_win_share, null, false
            )
        )
        // Runs after setContentView, once the window exists, so the dialog fills the whole screen.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        val tvClose = findViewById<AutoFontTextView>(R.id.tv_close)
        tvClose.onClick {
            dismiss()
            listener?.onDismiss()
        }

        val ivWechatDownload = findViewById<ImageView>(R.id.iv_wechat_download)
        ivWechatDownload.onClick {
            ToastUtils2.showToast("保存成功")
        }

        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener {
            // The dialog must be built with an Activity context, or this cast fails. Sharing
            // starts before the dialog is dismissed, and only then is the listener told.
            ShareUtils.shareToWechat(context as Activity, createShare())
            dismiss()
            listener?.onShared()
        }

        findViewById<ImageView>(R.id.iv_wechat_friend).setOnClickListener {
            ShareUtils.shareToWechatMoments(context as Activity, createShare())
            dismiss()
            listener?.onShared()
        }

        findViewById<ImageView>(R.id.iv_share)
            .setImageBitmap(
                BitmapFactory.decodeFile(bitmapPath)
            )

        findViewById<ConstraintLayout>(R.id.cl_top_container).setOnClickListener {
            dismiss()
            listener?.onDismiss()
        }
    }

    /**
     * Builds a new Share on each click whose imagePath is bitmapPath, the same file shown in
     * iv_share.
     */
    private fun createShare(): Share {
        return Share(
            "",
            ""
        ).apply { imagePath = bitmapPath }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}

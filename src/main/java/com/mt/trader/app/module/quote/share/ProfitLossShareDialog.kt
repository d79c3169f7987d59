/*
 * Full-screen, cancellable dialog that previews an image decoded from bitmapPath and offers close
 * and share actions. Every button dismisses the dialog after acting, and the WeChat shares send
 * the same file path as an image.
 */
package com.mt.trader.app.module.quote.share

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

/**
 * bitmapPath is a file path used both for the preview and as the share payload.
 */
class ProfitLossShareDialog(context: Context, private val bitmapPath: String) : Dialog(context, R.style.StandardDialog) {

    init {
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_profit_loss_share, null, false))

        // Resizes the window after the content is set so the dialog fills the screen.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        findViewById<AutoFontTextView>(R.id.tv_close).onClick {
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_wechat_download).onClick {
            ToastUtils2.showToast("保存成功")
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_wechat).setOnClickListener {
            // The cast requires the dialog to be built with an Activity context. Any other context
            // throws ClassCastException here.
            ShareUtils.shareToWechat(context as Activity, createShare())
            dismiss()
        }

        findViewById<ImageView>(R.id.iv_wechat_friend).setOnClickListener {
            ShareUtils.shareToWechatMoments(context as Activity, createShare())
            dismiss()
        }

        // decodeFile returns null for an unreadable file, leaving the preview blank.
        findViewById<ImageView>(R.id.iv_share).setImageBitmap(BitmapFactory.decodeFile(bitmapPath))
        // Tapping the top area closes the dialog, the same as touching outside it.
        findViewById<ConstraintLayout>(R.id.cl_top_container).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Builds an image-only share. Only imagePath is filled beyond the constructor arguments.
     */
    private fun createShare(): Share {
        val share = Share("", "")
        share.imagePath = bitmapPath
        return share
    }
}

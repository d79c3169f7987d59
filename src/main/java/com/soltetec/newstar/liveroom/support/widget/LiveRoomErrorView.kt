/*
 * Error overlay for the video player. It inflates its own layout and wires the retry button to the
 * inherited retry listener. It shows a blurred, color-filtered cover as the background and sets
 * the message text from the error code. The retry button keeps its original bottom margin in
 * portrait and loses it in landscape.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.soltetec.newstar.liveroom.R
import com.tencent.liteav.demo.play.tips.error.BaseErrorView

class LiveRoomErrorView:BaseErrorView
{
	constructor(context: Context):super(context){
		init()
	}

	private var msgView: TextView? = null
	private var retryView:View?=null

	// Inflating with this as root attaches the layout to this view. Marking it clickable makes the
	// overlay consume taps instead of passing them to views beneath.
	private fun init() {
		val mInflater =
				context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
		val v = mInflater.inflate(R.layout.live_room_video_error_view, this)
		msgView = v.findViewById<View>(R.id.msg) as TextView
		retryView = v.findViewById(R.id.retry)
		retryView!!.setOnClickListener {
				onRetryClickListener?.onRetryClick()
		}
		isClickable = true
	}

	fun setErrorBg(coverUrl: String?) {
		val imageView = findViewById<ImageView>(R.id.iv_bg)
		// Falls back to bg_cover when loading fails, decodes as RGB_565, then blurs and
		// color-filters the cover.
		Glide.with(imageView)
				.load(coverUrl).error(R.mipmap.bg_cover)
				.format(DecodeFormat.PREFER_RGB_565)
				.transform(BlurCropTransformation(1f,50,12), jp.wasabeef.glide.transformations.ColorFilterTransformation(3506438144.toInt()))
				.into(imageView)
	}

	fun setPostionParams(isLandscape: Boolean) {
		val retry = findViewById<RelativeLayout>(R.id.retry)
		val params = retry.layoutParams as ConstraintLayout.LayoutParams
		if (isLandscape) {
			// Reading the margin before zeroing it makes the lazy value capture the layout's
			// original margin, so a later portrait call restores that margin rather than 0.
			getMbottomMargin()
			params.bottomMargin = 0
		} else {
			params.bottomMargin = getMbottomMargin()
		}
		val reset = findViewById<RelativeLayout>(R.id.retry)
		reset.layoutParams = params
	}

	// 重试按钮原本的底部间距
	private val bottomMarginLazy = lazy {
		val retry = findViewById<RelativeLayout>(R.id.retry)
		(retry.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
	}

	private fun getMbottomMargin(): Int {
		return (bottomMarginLazy.value)
	}

	override fun updateTips(code: Int, msg: String?) {
		// Code -2301 gets a fixed message; other codes show msg, or a default text when msg is
		// null.
		if (code == -2301) {
			if (msgView != null) {
				msgView!!.text = "播放遇到点小问题，请稍后重试..."
			}
		} else {
			if (msgView != null) {
				msgView!!.text = msg ?: "网络不给力"
			}
		}

	}
}

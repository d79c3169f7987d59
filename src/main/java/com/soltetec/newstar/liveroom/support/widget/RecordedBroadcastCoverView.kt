/*
 * Cover for a replayed live broadcast, built the same way as LivingCoverView. It inflates
 * widget_recorded_video_cover and keeps a drawing cache on iv_background for getCoverDrawable
 * snapshots. It mirrors the play-button flag into showPlayBtn or hidePlayBtn through an observable
 * property. Its background can be set only through setBackGroundImage, because the overridden
 * setBackground ignores its argument.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.soltetec.newstar.liveroom.R
import com.tencent.liteav.demo.play.cover.BaseCoverView
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * @描述：直播间回放封面view
 *
 */
class RecordedBroadcastCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
        BaseCoverView(context, attrs, defStyleAttr) {

    private val backgroundView: ImageView

    private var mCanShowPlayBtn by RecordedBroadcastPlayBtnObserver(true, this)

    private class RecordedBroadcastPlayBtnObserver(initialValue: Boolean,
                                                   private val view: RecordedBroadcastCoverView
    ) : ObservableProperty<Boolean>(initialValue){

        // Called after each assignment whether or not the value changed: false goes to hidePlayBtn
        // and true to showPlayBtn.
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (!newValue) {
                view.hidePlayBtn()
            } else if (newValue) {
                view.showPlayBtn()
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_recorded_video_cover, this)
        backgroundView = findViewById(R.id.iv_background)
        backgroundView.isDrawingCacheEnabled = true
    }

    override fun getCoverDrawable(): Drawable? {
        try {
            val bitmap = backgroundView.drawingCache
            return if (bitmap != null) {
                // Copying into a mutable ARGB_4444 bitmap keeps the drawable independent of the
                // cache bitmap the view owns. If the cache is null or the copy throws, the base
                // cover is used.
                BitmapDrawable(bitmap.copy(Bitmap.Config.ARGB_4444, true))
            } else super.getCoverDrawable()
        } catch (e: Exception) {
            return super.getCoverDrawable()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Shows the button again on each change to VISIBLE while the flag is true; hiding the
        // cover leaves the button state alone.
        if (visibility == View.VISIBLE && mCanShowPlayBtn) {
            showPlayBtn()
        }
    }

    /**
     * Discards the URL, so setBackGroundImage is the only path that loads an image into this
     * cover.
     */
    override fun setBackground(url: String?) {

    }

    fun setBackGroundImage(url: String?) {
        // Unlike LivingCoverView.setBackground, this passes a null url straight to Glide. The
        // 0xE0000000 overlay has alpha 0xE0 out of 0xFF, so it darkens the blurred image more than
        // the live cover's 0x88.
        Glide.with(backgroundView).load(url)
                .placeholder(ContextCompat.getDrawable(context, R.mipmap.bg_cover))
                .format(DecodeFormat.PREFER_RGB_565)
                .transform(BlurCropTransformation(1.0f, 50, 12),
                        ColorFilterTransformation(0xE0000000.toInt()))
                .into(backgroundView)
    }

    override fun setCanShowPlayBtn(canShow: Boolean) {
        mCanShowPlayBtn = canShow
    }

    override fun showPlayBtn() {
    }

    override fun hidePlayBtn() {
    }

}

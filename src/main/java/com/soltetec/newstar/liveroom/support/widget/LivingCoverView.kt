/*
 * Cover shown over the live player: it inflates widget_living_video_cover and uses Glide to load a
 * blurred, darkened image into iv_background. That ImageView keeps its drawing cache on, so
 * getCoverDrawable can hand out a snapshot of what the view currently shows. The play-button flag
 * is an observable property whose setter calls showPlayBtn or hidePlayBtn, and onVisibilityChanged
 * calls showPlayBtn again while the flag is true.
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
 * @描述：播放封面和暂停封面样式
 *
 */
class LivingCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
        BaseCoverView(context, attrs, defStyleAttr) {

    private val backgroundView: ImageView

    private var mCanShowPlayBtn by LivingCoverPlayBtnObserver(true, this)

    private class LivingCoverPlayBtnObserver(initialValue: Boolean,
                                             private val view: LivingCoverView
    ): ObservableProperty<Boolean>(initialValue){

        // Runs after every assignment, even when the value is unchanged, so setting true twice
        // calls showPlayBtn twice.
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (!newValue) {
                view.hidePlayBtn()
            } else if (newValue) {
                view.showPlayBtn()
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.widget_living_video_cover, this)
        backgroundView = findViewById(R.id.iv_background)
        // Enabled so that reading drawingCache in getCoverDrawable can build a bitmap of the
        // background view.
        backgroundView.isDrawingCacheEnabled = true
    }

    override fun getCoverDrawable(): Drawable? {
        try {
            val bitmap = backgroundView.drawingCache
            return if (bitmap != null) {
                // The mutable ARGB_4444 copy keeps the returned drawable apart from the cache
                // bitmap, which the view owns and may rebuild. A null cache, or any exception such
                // as a failed copy, falls back to the base cover.
                BitmapDrawable(bitmap.copy(Bitmap.Config.ARGB_4444, true))
            } else super.getCoverDrawable()
        } catch (e: Exception) {
            return super.getCoverDrawable()
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Hiding the cover never calls hidePlayBtn; only a change to VISIBLE reacts here.
        if (visibility == View.VISIBLE && mCanShowPlayBtn) {
            showPlayBtn()
        }
    }

    override fun setBackground(url: String?) {
        // A null url loads nothing and leaves the current image in place. Otherwise bg_cover shows
        // until the image, decoded as RGB_565, is blur-cropped and covered with black at alpha
        // 0x88.
        url?.let {
            Glide.with(backgroundView).load(url)
                    .placeholder(ContextCompat.getDrawable(context, R.mipmap.bg_cover))
                    .format(DecodeFormat.PREFER_RGB_565)
                    .transform(BlurCropTransformation(1.0f, 50, 12),
                            ColorFilterTransformation(0x88000000.toInt()))
                    .into(backgroundView)
        }
    }

    override fun setCanShowPlayBtn(canShow: Boolean) {
        mCanShowPlayBtn = canShow
    }

    override fun showPlayBtn() {
    }

    override fun hidePlayBtn() {
    }

}

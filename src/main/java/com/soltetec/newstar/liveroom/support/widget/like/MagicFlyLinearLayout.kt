/*
 * Each flight builds an ImageView of itemSize, places it by hand in this view's overlay and runs a
 * two-second ValueAnimator whose updates move and fade it. When the animation ends, the listener
 * takes the item out of the overlay. flyHeart always uses the heart drawable, while startFly uses
 * the stored avatar when one is set. The animators list is shared between fly, which adds to it,
 * the end listener, which removes from it, and stopFly, which cancels whatever is still running.
 */
package com.soltetec.newstar.liveroom.support.widget.like

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.soltetec.newstar.liveroom.R
import java.util.Random

/**
 * 点赞飘心: each flight adds an image at the bottom centre that rises to the top, drifts sideways
 * and fades out, then is removed. An avatar set with setAvatarBitmap/setAvatarResource flies in
 * place of the heart in startFly.
 */
class MagicFlyLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val random = Random()
    private val animators = mutableListOf<Animator>()
    private var avatar: Drawable? = null
    /**
     * Thirty density-independent pixels in real pixels; at density 2.0 this is 60.
     */
    private val itemSize = (30 * resources.displayMetrics.density).toInt()

    init {
        init()
    }

    fun init() {
        clipChildren = false
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

    fun setAvatarBitmap(bitmap: Bitmap) {
        avatar = android.graphics.drawable.BitmapDrawable(resources, bitmap)
    }

    fun setAvatarResource(resId: Int) {
        avatar = ContextCompat.getDrawable(context, resId)
    }

    fun flyHeart() {
        fly(ContextCompat.getDrawable(context, R.drawable.live_room_fly_heart))
    }

    fun startFly() {
        fly(avatar ?: ContextCompat.getDrawable(context, R.drawable.live_room_fly_heart))
    }

    /**
     * Iterates over a copy because cancel ends each animation, and its end listener removes it
     * from animators during the loop.
     */
    fun stopFly() {
        animators.toList().forEach { it.cancel() }
        animators.clear()
    }

    private fun fly(drawable: Drawable?) {
        // A drawable that cannot be loaded gives no flight at all.
        if (drawable == null) return
        val item = ImageView(context)
        item.setImageDrawable(drawable)
        // Flying items are drawn over the layout's own children and take no room in the row.
        val overlay = overlay
        // Horizontally centred start: a width of 300 with itemSize 60 gives 120.
        val startX = (width - itemSize) / 2f
        // Bottom edge start: a height of 500 with itemSize 60 gives 440.
        val startY = (height - itemSize).toFloat()
        // Overlay views are not measured or laid out by the parent, so size and position are set
        // here by hand.
        item.measure(MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY))
        item.layout(startX.toInt(), startY.toInt(), startX.toInt() + itemSize, startY.toInt() + itemSize)
        overlay.add(item)
        // A random sideways shift between minus half and plus half the width; a width of 300 gives
        // a value from -150 up to 150.
        val drift = (random.nextFloat() - 0.5f) * width
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 2000L
        animator.addUpdateListener {
            val f = it.animatedValue as Float
            val x = (startX + drift * f).toInt()
            // y falls linearly from startY to 0; with startY 440, f = 0.5 places the item at 220
            // and f = 1 places it at the top.
            val y = (startY * (1 - f)).toInt()
            item.layout(x, y, x + itemSize, y + itemSize)
            item.alpha = 1 - f
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            // This also runs after a cancel, so stopFly removes the items from the overlay too.
            override fun onAnimationEnd(animation: Animator) {
                overlay.remove(item)
                animators.remove(animation)
            }
        })
        animators.add(animator)
        animator.start()
    }
}

/*
 * Draws a swipe hint: a hand icon slides left across the view while a bar that fades from white to
 * transparent stretches behind it, and the whole view fades in on each pass. The constructor sizes
 * the bar from the icon bitmap and fixes its gradient. onMeasure sizes the view to the icon's
 * height and resets the icon's start offset. Attaching builds or restarts one looping AnimatorSet,
 * whose update listener moves the icon and the bar's left edge and redraws; detaching or hiding
 * the view cancels it.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import com.soltetec.newstar.liveroom.R

/**
 * 直播间引导界面
 */
class LiveRoomGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val iconPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    private val rectPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG)
    }
    private val iconBitmap by lazy {
        BitmapFactory.decodeResource(resources, R.mipmap.ic_live_room_hand)
    }
    private val rectBounds by lazy {
        RectF()
    }
    private val animatorSet by lazy {
        AnimatorSet()
    }

    /**
     * Defaults to half the screen width in pixels; onMeasure replaces it only when the parent
     * gives an exact width.
     */
    private var viewWidth = 0

    private var iconOffsetX = 0f

    init {
        viewWidth = resources.displayMetrics.widthPixels / 2
        iconOffsetX = (viewWidth - iconBitmap.width).toFloat()
        // Bottom is twice top, so the bar is exactly as thick as its top inset; an icon 62 px tall
        // gives top ≈ 4 and bottom ≈ 8.
        rectBounds.top = 0.06451613f * iconBitmap.height
        rectBounds.bottom = 2f * rectBounds.top
        rectBounds.right = viewWidth.toFloat()

        // The gradient is built once from the starting bounds and is never rebuilt as left moves,
        // so the shading stays fixed while the bar's visible start changes.
        rectPaint.shader = LinearGradient(
            rectBounds.left,
            rectBounds.top,
            rectBounds.right,
            rectBounds.bottom,
            Color.WHITE,
            Color.TRANSPARENT,
            Shader.TileMode.CLAMP
        )
    }

    private fun drawIcon(canvas: Canvas) {
        canvas.drawBitmap(iconBitmap, iconOffsetX, 0f, iconPaint)
    }

    private fun drawBar(canvas: Canvas) {
        // A radius of half the thickness gives fully rounded ends.
        val roundRectRadius = (rectBounds.bottom - rectBounds.top) / 2
        canvas.drawRoundRect(rectBounds, roundRectRadius, roundRectRadius, rectPaint)
    }

    private fun startAnimation() {
        // Children exist only after the first call, so later attaches restart the same set instead
        // of adding animators again.
        if (animatorSet.childAnimations.isNotEmpty()) {
            animatorSet.start()
            return
        }
        // The icon slides from the offset it has when the animators are first built to x 0, and
        // the bar's left edge follows it, so the bar spans from the icon to its right end.
        val moveAni = ValueAnimator.ofFloat(iconOffsetX, 0f)
        moveAni.repeatCount = ValueAnimator.INFINITE
        moveAni.addUpdateListener {
            iconOffsetX = it.animatedValue as Float
            rectBounds.left = iconOffsetX
            invalidate()
        }

        val alphaAni = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)
        alphaAni.repeatCount = ObjectAnimator.INFINITE
        animatorSet.playTogether(moveAni, alphaAni)
        // The duration on the set applies to both children, so slide and fade share each 800 ms
        // cycle; because both repeat infinitely, the set never ends on its own.
        animatorSet.duration = 800
        animatorSet.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The bar is drawn first so the icon sits on top of it.
        drawBar(canvas)
        drawIcon(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        }
        // With a 1080 px screen and a 100 px icon, a non-exact width gives 540 - 100 = 440.
        iconOffsetX = (viewWidth - iconBitmap.width).toFloat()
        setMeasuredDimension(viewWidth, iconBitmap.height)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            animatorSet.start()
        } else {
            animatorSet.cancel()
        }
    }


}

/*
 * Shows a rate as a percentage with two decimals and can animate it counting up from zero to the
 * stored value. setRaiseRate parses and stores the value, and animateRaiseRate runs a
 * ValueAnimator for interval milliseconds, rewriting the text on each frame. The optional
 * animatorListener receives start, end and cancel callbacks forwarded from the internal listener.
 */
package com.mt.trader.app.support.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.sina.ggt.widget.AutoFontTextView

//考试涨幅显示的tv
class ExamRaiseRateAnimTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    AutoFontTextView(context, attrs, defStyleAttr) {

    /**
     * Target value of the count-up; it is written only by setRaiseRate.
     */
    var raiseRateVal = 0f
    var animator: ValueAnimator? = null
    var animatorListener: AnimatorListenerAdapter? = null


    //默认动画时候时1.6s
    var interval = 1600L

    fun animateRaiseRate() {
        // Cancelling the previous run fires its cancel callback, which writes the current
        // raiseRateVal before the new run starts.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, raiseRateVal).setDuration(interval)
        animator?.addUpdateListener {
            text = String.format("%.2f%%", it.animatedValue)
        }
        animator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator?) {
                super.onAnimationCancel(animation)
                // A cancelled run jumps straight to the final value instead of leaving the text
                // mid-count.
                text = String.format("%.2f%%", raiseRateVal)
                animatorListener?.onAnimationCancel(animation)
            }

            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                animatorListener?.onAnimationEnd(animation)
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                animatorListener?.onAnimationStart(animation)
            }
        })
        animator?.start()
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    /**
     * Accepts values such as "12.5%" or "12.5". A string that fails to parse leaves raiseRateVal
     * unchanged, and the text only changes on the next animation or cancel.
     */
    fun setRaiseRate(raiseRate: String) {
        try {
            raiseRateVal =  if (raiseRate.endsWith("%")) raiseRate.substring(0, raiseRate.length - 1).toFloat() else raiseRate.toFloat()
            invalidate()
        } catch (e: Throwable) {

        }

    }


}

/*
 * Supplies the list adapter's load animation: one alpha animator whose keyframes are all 1, so
 * rows appear without a visible fade.
 */
package com.mt.trader.app.module.quote.detail.newstock

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import com.chad.library.adapter.base.animation.BaseAnimation

internal object AlphaFadeAnimation : BaseAnimation {
    override fun getAnimators(view: View): Array<Animator> {
        return arrayOf(
            ObjectAnimator.ofFloat(view, "alpha", 1f, 1f, 1f)
        )
    }
}

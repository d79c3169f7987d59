/*
 * A RecyclerView that fades only its top edge: init enables a 30dp vertical fading edge, and the
 * bottom strength is forced to 0.
 */
package com.soltetec.newstar.liveroom.support.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils

class FadingEdgeTopRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {
	init {
		isVerticalFadingEdgeEnabled = true
		setFadingEdgeLength(DensityUtils.dp2px(context, 30f))
	}

	override fun getTopFadingEdgeStrength() = super.getTopFadingEdgeStrength()

	override fun getBottomFadingEdgeStrength() = 0f
}

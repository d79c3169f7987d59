package com.nortevio.ytxinformation.calendar

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.ImageViewTarget

/**
 * A Glide target that puts each loaded drawable on countryIcon and does nothing when countryIcon
 * is null; view goes to the base ImageViewTarget.
 */
class DrawableTarget(private val countryIcon: ImageView?, view: ImageView)
    : ImageViewTarget<Drawable>(view) {

    override fun setResource(drawable: Drawable?) {
        countryIcon?.setImageDrawable(drawable)
    }
}

/*
 * Context extensions that resolve color, drawable and string resource ids through ContextCompat or
 * the context's resources.
 */
package com.soltetec.android.kotlin.ext

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

@ColorInt
fun Context.color(@ColorRes id: Int) = ContextCompat.getColor(this, id)

/**
 * A null from ContextCompat becomes Resources.NotFoundException, so the return type can stay
 * non-null.
 */
fun Context.drawable(@DrawableRes id: Int): Drawable =
        ContextCompat.getDrawable(this, id) ?: throw Resources.NotFoundException()

fun Context.string(@StringRes id: Int):String = resources.getString(id)

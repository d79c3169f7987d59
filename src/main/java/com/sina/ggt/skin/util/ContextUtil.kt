/*
 * Context shortcuts that fetch colors, color state lists and drawables by resource name from the
 * app's own package through the ResourcesUtil extensions, and open private SharedPreferences.
 */
@file:JvmName("ContextUtil")

package com.sina.ggt.skin.util

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable

const val SP_NAME = "skin_resource"

fun Context.getColor(resName: String): Int {
    return resources.getColor(resName, packageName)
}

/**
 * Defaults to a color state list, unlike the Resources overload, which defaults to drawable.
 */
fun Context.getColorStateList(resName: String, isDrawable: Boolean = false): ColorStateList? {
    return resources.getColorStateList(resName, packageName, isDrawable)
}

fun Context.getDrawable(resName: String, isMipmap: Boolean = false): Drawable? {
    return resources.getDrawable(resName, packageName, isMipmap)
}

fun Context.getPrivateSP(): SharedPreferences {
    return this.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
}

fun Context.getPrivateSP(name: String = SP_NAME): SharedPreferences {
    return this.getSharedPreferences(name, Context.MODE_PRIVATE)
}

/*
 * Looks up colors, color state lists, drawables and strings by name instead of id: getIdentifier
 * resolves the id under a resource type and package, then the value is fetched. A missing resource
 * is logged through the e function and turned into a fallback, 0 for colors and null for the rest.
 */
@file:JvmName("ResourcesUtil")

package com.sina.ggt.skin.util

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Build

/**
 * 获取color
 */
fun Resources.getColor(resName: String, packageName: String): Int {
    return try {
        // getIdentifier returns 0 for an unknown name, and fetching id 0 throws NotFoundException,
        // which triggers the fallback.
        getColor(getIdentifier(resName, "color", packageName))
    } catch (e: Resources.NotFoundException){
        e("resName = $resName NotFoundException : ${e.message}")
        0
    }
}

/**
 * 获取ColorStateList
 * @param isDrawable true获取drawable colorStateList，否则为color colorStateList
 */
fun Resources.getColorStateList(resName: String, packageName: String, isDrawable: Boolean = true): ColorStateList? {
    val type = if (isDrawable) "drawable" else "color"
    return try {
        getColorStateList(getIdentifier(resName, type, packageName))
    } catch (e: Resources.NotFoundException) {
        e("resName = $resName NotFoundException : ${e.message}")
        null
    }
}

/**
 * 获取drawable
 * @param isMipmap 是否为mipmap图标
 */
fun Resources.getDrawable(resName: String, packageName: String, isMipmap: Boolean = false): Drawable? {
    val identifier = getIdentifier(resName, if (isMipmap) "mipmap" else "drawable", packageName)
    return try {
        // Below API 22 the theme-less getDrawable is called; from API 22 on, the overload with a
        // null theme is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            getDrawable(identifier)
        } else {
            getDrawable(identifier, null)
        }
    } catch (e: Resources.NotFoundException) {
        e("resName = $resName NotFoundException : ${e.message}")
        null
    }
}

/**
 * 获取string
 */
fun Resources.getString(resName: String, packageName: String, vararg  params : Any): String? {
    return try {
        getString(getIdentifier(resName, "string", packageName), *params)
    } catch (e: Resources.NotFoundException) {
        e("resName = $resName NotFoundException : ${e.message}")
        null
    }
}

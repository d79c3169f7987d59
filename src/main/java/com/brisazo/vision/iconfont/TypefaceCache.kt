/*
 * Loads font assets by path and keeps each loaded Typeface in a process-wide map, so later calls
 * skip the asset load.
 */
package com.brisazo.vision.iconfont

import android.content.Context
import android.graphics.Typeface

object TypefaceCache {
    private val typefaceCache = HashMap<String, Typeface>()

    fun loadTypeface(fontname: String, context: Context): Typeface? {
        var typeface = typefaceCache[fontname]
        typeface?.let {
            return typeface
        }
        typeface = try {
            val manager = context.assets
            Typeface.createFromAsset(manager, fontname)
        } catch (e: Exception) {
            // A failed load returns null and caches nothing, so the next call retries.
            return null
        }
        typefaceCache[fontname] = typeface!!
        return typeface
    }
}

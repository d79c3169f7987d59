/*
 * Stands in for Anko SDK properties (org.jetbrains.anko.textColor, textColorResource, imageResource,
 * backgroundResource, backgroundColor, backgroundColorResource, textResource), which no registry here serves:
 * write-only view properties (reading one throws, as in Anko).
 */
@file:JvmName("Sdk27PropertiesKt")
package org.jetbrains.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

var TextView.textColor: Int
    get() = AnkoInternals.noGetter()
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = AnkoInternals.noGetter()
    set(colorId) = setTextColor(context.resources.getColor(colorId))

var TextView.textResource: Int
    get() = AnkoInternals.noGetter()
    set(v) = setText(v)

var ImageView.imageResource: Int
    get() = AnkoInternals.noGetter()
    set(v) = setImageResource(v)

var View.backgroundResource: Int
    get() = AnkoInternals.noGetter()
    set(v) = setBackgroundResource(v)

var View.backgroundColor: Int
    get() = AnkoInternals.noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundColorResource: Int
    get() = AnkoInternals.noGetter()
    set(colorId) = setBackgroundColor(context.resources.getColor(colorId))

/*
 * Holds a nullable ColorDrawable in one read-only property so it can be passed around as a single
 * value.
 */
package com.velretro.trade.module.main

import android.graphics.drawable.ColorDrawable

class ColorDrawableHolder(val drawable: ColorDrawable?)

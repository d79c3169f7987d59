@file:JvmName("b_2")

package com.jakewharton.rxbinding3.b

import android.view.View
import androidx.annotation.CheckResult
import d.a.b_2

/**
 * Each subscription replaces the view's single click listener; disposing clears it.
 */
@CheckResult
fun View.clicks(): b_2<Unit> = c_2(this)

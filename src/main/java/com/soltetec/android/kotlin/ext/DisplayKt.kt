/*
 * Reads display metrics from the system-wide Resources rather than from an app Context.
 */
package com.soltetec.android.kotlin.ext

import android.content.res.Resources
import android.util.DisplayMetrics

fun displayMetrics(): DisplayMetrics = getResources().displayMetrics

fun getResources(): Resources = Resources.getSystem()

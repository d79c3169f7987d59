/*
 * Declares hooks over a view and an accessibility event: whether to intercept, which string
 * parameters to build, and how to process a parameter map.
 */
package com.didichuxing.doraemonkit.kit.core

import android.view.View
import android.view.accessibility.AccessibilityEvent

interface MCInterceptor {
    fun onIntercept(view: View, event: AccessibilityEvent): Boolean
    fun serverParams(view: View, event: AccessibilityEvent): Map<String, String>
    fun clientProcess(view: View, params: Map<String, String>): Boolean
}

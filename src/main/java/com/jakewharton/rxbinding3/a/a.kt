@file:JvmName("a")

package com.jakewharton.rxbinding3.a

import android.os.Looper
import androidx.annotation.RestrictTo
import d.a.d_2
import d.a.f.c_2

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun a(observer: d_2<*>): Boolean {
  // Off the main thread the observer gets an error and false, so callers must return without
  // touching the view.
  if (Looper.myLooper() != Looper.getMainLooper()) {
    observer.b(c_2.b())
    observer.onError(
        IllegalStateException(
            "Expected to be called on the main thread but was ${Thread.currentThread().name}"))
    return false
  }
  return true
}

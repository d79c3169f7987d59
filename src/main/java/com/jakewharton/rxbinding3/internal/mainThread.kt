/*
 * Rejects Rx subscriptions made off the main thread by reporting an IllegalStateException that
 * names the current thread and returning false.
 */
@file:JvmName("Preconditions")

package com.jakewharton.rxbinding3.internal

import android.os.Looper
import androidx.annotation.RestrictTo
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
fun checkMainThread(observer: Observer<*>): Boolean {
  if (Looper.myLooper() != Looper.getMainLooper()) {
    // Rx observers must get onSubscribe before onError, so an empty disposable is sent first.
    observer.onSubscribe(Disposables.empty())
    observer.onError(
        IllegalStateException(
            "Expected to be called on the main thread but was ${Thread.currentThread().name}"))
    return false
  }
  return true
}

/*
 * Wraps an existing Observer so that any Throwable from its onChanged is printed and swallowed
 * instead of propagating into LiveData dispatch.
 */
package com.nortevio.arch

import androidx.lifecycle.Observer

class SafeObserverWrapper<T>(private val observer: Observer<T>) : Observer<T> {

  companion object Factory {
    // 只有未被 [SafeObserver] 包装时才进行包装
    fun <T> wrap(observer: Observer<T>): Observer<T> {
      // A SafeObserver already catches its errors and is returned as is; any other observer,
      // including an existing SafeObserverWrapper, is wrapped again.
      return if (observer !is SafeObserver<*>) {
        SafeObserverWrapper(observer)
      } else {
        observer
      }
    }
  }

  override fun onChanged(data: T) {
    try {
      observer.onChanged(data)
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }
}

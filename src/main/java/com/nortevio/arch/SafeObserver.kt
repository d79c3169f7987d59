/*
 * Runs the given lambda as a LiveData observer, printing and swallowing any Throwable it throws.
 */
package com.nortevio.arch

import androidx.lifecycle.Observer

class SafeObserver<T>(private val func: (T) -> Unit) : Observer<T> {

  override fun onChanged(data: T) {
    try {
      func(data)
    } catch (e: Throwable) {
      e.printStackTrace()
    }
  }
}

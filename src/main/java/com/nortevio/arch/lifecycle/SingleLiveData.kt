/*
 * Delivers each set value to one observer only. setValue raises a shared pending flag, and the
 * first wrapped observer to receive the value clears it. Every other observer, including ones
 * resubscribing later, sees the flag down and skips the value.
 */
package com.nortevio.arch.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 *
 * { LiveData只通知订阅消息一次，事件不会对所有Observer都生效}
 *
 */
class SingleLiveData<T> : MutableLiveData<T>() {

  private var pending = true

  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    super.observe(owner, SingleObserver(observer, this))
  }

  override fun setValue(value: T?) {
    this.pending = true
    super.setValue(value)
  }

  class SingleObserver<T>(private var realObserver: Observer<in T>, private var liveData: SingleLiveData<T>) :
    Observer<T> {
    override fun onChanged(t: T?) {
      if (liveData.pending) {
        realObserver.onChanged(t)
        // The flag is cleared only after the callback returns, so if realObserver throws, the next
        // observer still receives the value.
        liveData.pending = false
      }
    }
  }
}

/*
 * By default gives each observer only values set after it subscribed, using a version counter that
 * every setValue increments. A non-sticky observe wraps the observer together with the version at
 * subscribe time. Sticky mode passes observers through unchanged, and observeForever is never
 * wrapped.
 */
package com.nortevio.arch.lifecycle

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 *
 * { 非粘性时，Observer只接收订阅之后设置的值 }
 *
 */
class LiveEvent<T>(private var sticky: Boolean = false) : MutableLiveData<T>() {

  private var version: Int = -1
  private var initialVersion: Int = -1

  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    if (sticky) {
      super.observe(owner, observer)
    } else {
      super.observe(owner, ObserverWrapper(observer, this))
    }
  }

  override fun setValue(value: T?) {
    // postValue ends in setValue on the main thread, so posted values also advance the version.
    version++
    super.setValue(value)
  }

  class ObserverWrapper<T>(
    private var observer: Observer<in T>,
    private var liveEvent: LiveEvent<T>
  ) : Observer<T> {

    /**
     * Captured at subscribe time; for example, at version 3 the replayed current value is skipped,
     * and the next setValue makes 4 and is delivered.
     */
    private var lastVersion: Int = liveEvent.version

    @Suppress("UNCHECKED_CAST")
    override fun onChanged(t: T?) {
      if (liveEvent.version > lastVersion) {
        lastVersion = liveEvent.version
        observer.onChanged(t as T)
      }
    }
  }
}

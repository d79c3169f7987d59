/*
 * Calls onActivated when the data first gains a started lifecycle owner or a forever observer, and
 * tracks this in an int state. observe also registers a lifecycle observer that reacts to each
 * move into STARTED. setValue sets state to 2 for a real value, or to 0 for null or a NullHolder.
 * Losing every observer resets state through deactivate. Subclasses override onActivated to load,
 * and isEvent tells a DataHolder value apart from the other holders.
 */
package com.nortevio.arch.lifecycle

import android.annotation.SuppressLint
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * 观察者进入STARTED状态时自动触发加载的LiveData基类
 * [ValueHolder]及其子类用于包装数据状态
 */
abstract class AutoLoadLiveData<T> : MutableLiveData<T>() {

  /**
   * onActivated runs only while state is 0. activateIfNeeded sets 1, a non-null value sets 2, and
   * both block another activation until deactivate or a null value sets 0.
   */
  private var state = 0

  open class ValueHolder<T>(value: T? = null) {
    val value2 = value
  }

  class DataHolder<T>(value: T) : ValueHolder<T>(value)
  class EmptyHolder<T> : ValueHolder<T>(null)
  class NullHolder<T> : ValueHolder<T>(null)

  @SuppressLint("RestrictedApi")
  inner class AutoLifecycleObserver : LifecycleEventObserver {
    private var lastStarted = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      if (source.isDestroyed()) {
        // Lifecycle 为 DESTROYED 状态时移除监听器
        source.lifecycle.removeObserver(this)
        return
      }
      val started = source.isStarted()
      // Only a change between started and not started matters; for example, ON_RESUME after
      // ON_START leaves started true and is ignored.
      if (started == lastStarted) {
        return
      }
      lastStarted = started
      // Dropping below STARTED only records the flag and does not deactivate.
      if (started) {
        activateIfNeeded()
      }
    }
  }

  private fun LifecycleOwner.isDestroyed(): Boolean {
    return lifecycle.currentState == Lifecycle.State.DESTROYED
  }

  private fun LifecycleOwner.isStarted(): Boolean {
    return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
  }

  private fun activateIfNeeded() {
    if (state != 1 && state != 2) {
      state = 1
      onActivated()
    }
  }

  /**
   * The default resets state to 0 at once, so without an override each new start calls onActivated
   * again.
   */
  open fun onActivated() {
    deactivate()
  }

  open fun deactivate() {
    state = 0
  }

  override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
    // A destroyed owner registers nothing, not even the LiveData observer.
    if (owner.isDestroyed()) {
      return
    } else {
      super.observe(owner, observer)
      // Each observe call adds its own AutoLifecycleObserver, and the lifecycle replays events up
      // to its current state, so an owner that is already started activates at once.
      owner.lifecycle.addObserver(AutoLifecycleObserver())
    }
  }

  override fun observeForever(observer: Observer<in T>) {
    super.observeForever(observer)
    // A forever observer has no lifecycle, so activation is tried immediately.
    activateIfNeeded()
  }

  override fun onInactive() {
    super.onInactive()
    // onInactive runs when no observer is active, but state is reset only when none is registered
    // at all.
    if (!hasObservers()) {
      deactivate()
    }
  }

  override fun removeObserver(observer: Observer<in T>) {
    super.removeObserver(observer)
    if (!hasObservers()) {
      deactivate()
    }
  }

  override fun setValue(value: T) {
    super.setValue(value)
    // null or a NullHolder returns state to 0 so the next start reloads; a DataHolder, an
    // EmptyHolder or any other value sets 2 and blocks reloading.
    state = if (value == null || value is NullHolder<*>) {
      0
    } else {
      2
    }
  }

  fun isEvent(): Boolean {
    return value is DataHolder<*>
  }
}

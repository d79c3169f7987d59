/*
 * Throttles updates to at most one per interval milliseconds. A post made within the interval
 * after the last setValue is held in pendingValue and delivered by the handler when the interval
 * ends, and only the latest such value survives. NOT_SET marks "nothing pending", which keeps a
 * null T distinguishable. Going inactive drops anything pending.
 */
package com.nortevio.arch.lifecycle

import android.os.Handler
import android.os.Message
import androidx.lifecycle.MutableLiveData

/**
 * 只关心最后一次事件。
 * 在时间间隔内频繁提交时，只在间隔结束后分发最后一次提交的值。
 */
class LatestLiveEvent<T>(private val interval: Long = 1000L) : MutableLiveData<T>() {

  private var lastSetTime: Long = 0
  @Volatile
  private var pendingValue: Any? = NOT_SET

  /**
   * The no-argument Handler binds to the Looper of the constructing thread, so instances must be
   * created on a thread that has one.
   */
  private val handler = object : Handler() {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      // The read and reset happen under the same lock as postValue, so a racing post either lands
      // before this read or schedules a new message.
      val value = synchronized(this@LatestLiveEvent) { pendingValue.also { pendingValue = NOT_SET } }
      if (value != NOT_SET) {
        setValue(value as T)
      }
    }
  }

  companion object {
    val notSet: Any
      get() = NOT_SET
    private val NOT_SET = Any()
  }

  fun dispatchValue(value: T) {
    // Outside the interval the value is set directly, so this call must then be on the main
    // thread.
    if (System.currentTimeMillis() - lastSetTime < interval) {
      postValue(value)
    } else {
      setValue(value)
    }
  }

  override fun onInactive() {
    // 失去所有活跃Observer时，清除待发送的消息和缓存的值
    handler.removeCallbacksAndMessages(null)
    pendingValue = NOT_SET
    super.onInactive()
  }

  override fun postValue(value: T) {
    val timeDiff = System.currentTimeMillis() - lastSetTime
    if (timeDiff < interval) {
      synchronized(this) {
        // Only the first held value schedules a message, and later ones just overwrite it; for
        // example, with interval 1000 and the last set at 0 ms, posts at 300 and 600 ms yield one
        // message at 1000 ms carrying the 600 ms value.
        if (pendingValue == NOT_SET) {
          pendingValue = value
          handler.sendEmptyMessageDelayed(0, interval - timeDiff)
        } else {
          pendingValue = value
        }
      }
    } else {
      super.postValue(value)
    }
  }

  override fun setValue(value: T) {
    // Every setValue, including handler deliveries, starts a new throttling window.
    lastSetTime = System.currentTimeMillis()
    super.setValue(value)
  }
}

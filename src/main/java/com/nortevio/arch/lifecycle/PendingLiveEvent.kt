/*
 * Merges postValue calls made within interval milliseconds of the last setValue into one delayed
 * setValue on the main thread, carrying the latest posted value. NOT_SET marks "nothing pending",
 * so a posted null is still delivered. Posts outside the interval fall back to normal postValue,
 * and going inactive discards anything held.
 */
package com.nortevio.arch.lifecycle

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.MutableLiveData

/**
 * 在时间间隔内的postValue会被合并，间隔结束后在主线程分发最后一次提交的值
 */
class PendingLiveEvent<T>(private val interval: Long = 1000L) : MutableLiveData<T>() {

  private var lastSetTime: Long = 0
  @Volatile
  private var pendingValue: Any? = NOT_SET

  /**
   * Bound to the main Looper explicitly, so an instance may be built on any thread.
   */
  private val handler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
      super.handleMessage(msg)
      // Taking and clearing the value under the lock pairs with postValue, so no post is lost
      // between the read and the reset.
      val value = synchronized(this@PendingLiveEvent) {
        pendingValue.also { pendingValue = NOT_SET }
      }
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
        // Only the first held post schedules delivery, after the remainder of the interval; for
        // example, interval 1000 and a post 250 ms after the last set gives a 750 ms delay, and
        // later posts only replace the value.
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
    // Each set, including delayed deliveries, restarts the interval.
    lastSetTime = System.currentTimeMillis()
    super.setValue(value)
  }
}

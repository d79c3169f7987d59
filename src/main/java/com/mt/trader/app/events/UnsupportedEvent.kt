/*
 * unsupported declares an Int result but never produces one, because it throws
 * NullPointerException.
 */
package com.mt.trader.app.events

/**
 * 不支持的事件（占位实现，调用即抛出异常）
 */
class UnsupportedEvent {
    fun unsupported(): Int = throw NullPointerException()
}

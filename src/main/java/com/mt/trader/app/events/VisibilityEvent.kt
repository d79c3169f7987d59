package com.mt.trader.app.events

/**
 * 表示布尔值参数的事件
 *
 * @param params 布尔值参数，具体含义由调用场景决定
 */
class VisibilityEvent(params: Boolean)

package com.mt.trader.app.events

/**
 * 切换事件
 *
 * @param params 切换参数，默认为 false
 */
class ToggleEvent(params: Boolean = false)

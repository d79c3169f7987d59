package com.mt.trader.app.events

/**
 * 切换状态事件
 *
 * @property enabled 新状态
 */
class ToggleState(val enabled:Boolean)

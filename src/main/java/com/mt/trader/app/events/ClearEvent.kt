package com.mt.trader.app.events

/**
 * 清除事件
 */
class ClearEvent

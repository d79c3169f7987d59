package com.mt.trader.app.events

/**
 * 空事件（无参数事件）
 */
class EmptyEvent

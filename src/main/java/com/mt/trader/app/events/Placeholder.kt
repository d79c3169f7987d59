package com.mt.trader.app.events

/**
 * 占位事件
 */
class Placeholder

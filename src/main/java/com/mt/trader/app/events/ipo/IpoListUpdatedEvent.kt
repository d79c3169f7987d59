package com.mt.trader.app.events.ipo

/**
 * Posted on EventBus after the optional page has rebuilt its IPO list.
 */
class IpoListUpdatedEvent

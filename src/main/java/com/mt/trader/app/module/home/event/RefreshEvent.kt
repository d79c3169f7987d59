package com.mt.trader.app.module.home.event

/**
 * Asks the optional stock tabs to reload their stocks from the network.
 */
class RefreshEvent

package com.mt.trader.app.module.quote.optional

/**
 * Subscribed by the optional page and its stock tabs: asks them to refresh the header data (hot
 * stocks) while they are shown.
 */
class OptionalHeadRefreshEvent

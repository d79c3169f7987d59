package com.mt.trader.app.module.quote.optional

/**
 * Posted by the optional stock tabs when a load that shows the loading state starts.
 */
class OptionalLoadingEvent

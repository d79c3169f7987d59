/*
 * Empty marker event; HotStockFragment responds by hiding the panel and showing a toast.
 */
package com.mt.trader.app.module.quote.optional.hotStock

class HideHotStockEvent

/*
 * Event bus payload carrying the index symbol of the newly selected market page.
 */
package com.mt.trader.app.module.quote.optional.event

import com.nortevio.quotation.list.IndexSymbol

class MarketIndexEvent(
  val marketIndex: IndexSymbol
)

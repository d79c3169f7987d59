/*
 * Called with each bar passed to a provider's updateQuotePrice.
 */
package com.nortevio.stock.chart.data;

import com.nortevio.stock.chart.model.QuoteData;

public interface QuotePriceListener {
    void onQuotePriceChanged(QuoteData quoteData);
}

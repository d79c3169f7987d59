/*
 * Receives a provider's outcomes: loaded bars tagged with category, line, query and fq types;
 * notice that one line and fq pair was cleared; and load failures.
 */
package com.nortevio.stock.chart.data;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.List;

/**
 * Listens to data loading
 *
 */
public interface DataListener {
    public void onDataLoaded(List<QuoteData> data, String categoryId, LineType lineType, QueryType queryType, FQType fqType);

    public void onDataCleared(LineType lineType, FQType fqType);

    void onLoadError(String categoryId, LineType lineType, QueryType queryType, FQType fqType);
}

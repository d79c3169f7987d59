/*
 * Stock-side delegate that CategoryDataProvider builds around itself. getQuotes passes every
 * request unchanged to QuoteDataProxy's implementation, so requests behave exactly as they do in
 * that proxy.
 */
package com.nortevio.stock.chart.data;

import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteDataList;

public class StockDataProvider extends QuoteDataProxy {
    public StockDataProvider(CategoryDataProvider provider) {
        super(provider);
    }

    @Override
    public rx.Observable<QuoteDataList> getQuotes(QueryType queryType, LineType lineType, FQType fqType) {
        return super.getQuotes(queryType, lineType, fqType);
    }
}

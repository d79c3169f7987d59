/*
 * Serves chart quote data for one category, keeping one provider per category id in a static
 * bounded cache reached through getInstance. Loads run through the inherited DataProvider
 * pipeline. requestQuoteData and getData send each request to either a QuoteDataProxy or a
 * StockDataProvider, both built around this provider, choosing by the category's type, plate flag
 * or resolved quotation type. Realtime subscription and polling are switched through the same two
 * delegates. Each stop method picks its delegate by the same test as its start method, so a stop
 * reaches the delegate its start used, as long as categoryInfo is not swapped between the two
 * calls.
 */
package com.nortevio.stock.chart.data;

import com.nortevio.stock.chart.cache.IndexFactory;
import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.ngt.quotation.data.QuotationType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.storage.ChartDataManager;
import com.nortevio.stock.chart.util.BoundedCache;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.nortevio.stock.chart.util.QuoteFormatter;

import java.util.List;

/**
 * Loading data for the specified category
 *
 */
public class CategoryDataProvider extends DataProvider {
    /**
     * Holds one provider per category id, capped at 15 entries. Because the key is
     * categoryInfo.id, two CategoryInfo objects with the same id share one provider and its loaded
     * data.
     */
    private static BoundedCache<String, CategoryDataProvider> instanceCache = new BoundedCache<>(15);

    protected LineType lineType;
    protected FQType fqType;
    protected LineType overlayLineType = null;

    /**
     * Empties the provider map and the index and chart storage caches. Providers already handed
     * out keep their in-memory dataCache, because only the map that held them is cleared here.
     */
    public static void clearCaches() {
        instanceCache.clear();
        IndexFactory.clearCache();
        ChartDataManager.getInstance().clear();
    }

    /**
     * Checks the map, then checks again under the class lock before creating, so concurrent first
     * calls for one id build a single provider. If the caller passes a different CategoryInfo
     * object for an existing id, it replaces the provider's categoryInfo, so later loads see the
     * latest caller's info.
     */
    public static CategoryDataProvider getInstance(CategoryInfo categoryInfo) {
        if (instanceCache.get(categoryInfo.id) == null) {
            synchronized (CategoryDataProvider.class) {
                if (instanceCache.get(categoryInfo.id) == null) {
                    CategoryDataProvider instance = new CategoryDataProvider(categoryInfo);
                    instanceCache.put(categoryInfo.id, instance);
                }
            }
        }

        CategoryDataProvider categoryDataProvider = instanceCache.get(categoryInfo.id);
        if (categoryInfo != categoryDataProvider.categoryInfo) {
            categoryDataProvider.categoryInfo = categoryInfo;
        }

        return categoryDataProvider;
    }

    public String keyPrefix = "";
    public String keySuffix = "";

    /**
     * Both delegates receive this provider. Field initializers run after super(categoryInfo)
     * returns, so categoryInfo is already set when the delegates are built.
     */
    private QuoteDataProxy indexProvider = new QuoteDataProxy(this);
    private StockDataProvider stockProvider = new StockDataProvider(this);

    public CategoryDataProvider(CategoryInfo categoryInfo) {
        super(categoryInfo);
    }

    public void setOverlayLineType(LineType overlayLineType) {
        this.overlayLineType = overlayLineType;
    }

    public void setLineType(LineType lineType) {
        this.lineType = lineType;
    }

    public void setFqType(FQType fqType) {
        this.fqType = fqType;
    }

    @Override
    protected boolean canLoading(LineType lineType, QueryType queryType, FQType fqType) {
        // History paging is allowed only for type 0 categories on day-or-longer lines. Every other
        // category and line type rejects HISTORY before the base throttle and data checks run.
        if (queryType == QueryType.HISTORY) {
            if (categoryInfo.type == 0 &&
                    ChartDataBuilder.isDayOrLonger(lineType)) {
                return super.canLoading(lineType, queryType, fqType);
            } else {
                return false;
            }
        }

        return super.canLoading(lineType, queryType, fqType);
    }

    @Override
    protected rx.Observable<QuoteDataList> requestQuoteData(QueryType queryType, LineType lineType, FQType fqType) {
        // A category goes to stockProvider only when it is not type 1, 2 or 3 and is not a plate;
        // every other case is fetched through indexProvider.
        if (categoryInfo.type == 1
                || categoryInfo.type == 3) {
            return indexProvider.getQuotes(queryType, lineType, fqType);
        } else if (categoryInfo.type == 2) {
            return indexProvider.getQuotes(queryType, lineType, fqType);
        } else {
            if (categoryInfo.isPlate) {
                return indexProvider.getQuotes(queryType, lineType, fqType);
            } else {
                return stockProvider.getQuotes(queryType, lineType, fqType);
            }
        }
    }

    // life cycle

    public void startRealtime() {
        // Realtime picks its delegate by type alone. Polling below also requires the id to resolve
        // to INDIVIDUAL before it uses stockProvider.
        if (categoryInfo.type == 0) {
            stockProvider.subscribeAll();
        } else {
            indexProvider.subscribeAll();
        }
    }

    public void stopRealtime() {
        if (categoryInfo.type == 0) {
            stockProvider.unsubscribeAll();
        } else {
            indexProvider.unsubscribeAll();
        }
    }

    public void startPolling() {
        if (categoryInfo.type == 0 &&
                QuoteFormatter.resolveQuotationType(categoryInfo.id) == QuotationType.INDIVIDUAL) {
            stockProvider.startPolling();
        } else {
            indexProvider.startPolling();
        }
    }

    public void stopPolling() {
        if (categoryInfo.type == 0 &&
                QuoteFormatter.resolveQuotationType(categoryInfo.id) == QuotationType.INDIVIDUAL) {
            stockProvider.stopPolling();
        } else {
            indexProvider.stopPolling();
        }
    }

    @Override
    protected void notifyLoadError(LineType lineType, QueryType queryType, FQType fqType) {
        super.notifyLoadError(lineType, queryType, fqType);
    }

    @Override
    protected void notifyDataLoaded(List<QuoteData> data, LineType lineType, QueryType queryType, FQType fqType) {
        super.notifyDataLoaded(data, lineType, queryType, fqType);
    }

    @Override
    public void updateQuotePrice(QuoteData quoteData) {
        super.updateQuotePrice(quoteData);
    }

    /**
     * Builds the list from a delegate rather than from dataCache. Here a type 0 id that resolves
     * to INDEX uses indexProvider, while requestQuoteData sends the same non-plate category to
     * stockProvider.
     */
    public List<QuoteData> getData(LineType lineType, FQType fqType) {
        if (categoryInfo.type == 1
                || categoryInfo.isPlate
                || categoryInfo.type == 3) {
            return indexProvider.buildQuotes(lineType, fqType);
        } else if (categoryInfo.type == 2) {
            return indexProvider.buildQuotes(lineType, fqType);
        } else {
            if (QuoteFormatter.resolveQuotationType(categoryInfo.id) == QuotationType.INDEX) {
                return indexProvider.buildQuotes(lineType, fqType);
            } else {
                return stockProvider.buildQuotes(lineType, fqType);
            }
        }
    }

    /**
     * Wraps a per-line copy of the category info and leaves data null.
     */
    protected QuoteDataList createEmptyList(LineType lineType) {
        QuoteDataList quoteDataList = new QuoteDataList();
        quoteDataList.info = getCategoryInfo(lineType);
        quoteDataList.data = null;

        return quoteDataList;
    }

    protected QuoteDataList createQuoteDataList(List<QuoteData> data, LineType lineType) {
        QuoteDataList quoteDataList = new QuoteDataList();
        quoteDataList.info = getCategoryInfo(lineType);
        quoteDataList.data = data;
        return quoteDataList;
    }

    @Override
    protected String buildKey(QueryType queryType, LineType lineType, FQType fqType) {
        return queryType + "_" + lineType + "_" + fqType;
    }

    @Override
    protected boolean shouldUseCache(LineType lineType, FQType fqType, boolean force) {
        return super.shouldUseCache(lineType, fqType, force);
    }
}

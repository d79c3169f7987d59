/*
 * Base of the chart data loaders. loadData throttles and cancels per load key, then runs
 * createLoadObservable off the calling thread. That either refills dataCache from ChartDataManager
 * storage or calls the subclass's requestQuoteData and merges the answer into dataCache. Bars in
 * each cached list run from oldest at index 0 to newest at the end, and mergeData keeps NORMAL,
 * HISTORY and FUTURE results in that order under a lock on dataCache. Registered listeners hear of
 * loaded data, errors and clears, and a NORMAL result with data then triggers a FUTURE load. Live
 * prices enter through updateQuotePrice and go to the quote price listeners.
 */
package com.nortevio.stock.chart.data;

import android.util.Log;

import com.nortevio.stock.chart.model.CategoryInfo;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexAmbitionParameterType;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QueryType;
import com.nortevio.stock.chart.model.QuoteData;
import com.nortevio.stock.chart.model.QuoteDataList;
import com.nortevio.stock.chart.storage.ChartDataManager;
import com.nortevio.stock.chart.util.ChartDataBuilder;
import com.lorneza.data.GkpResponse;
import com.lorneza.data.Stock;

import rx.Subscriber;
import rx.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.joda.time.DateTime;

import rx.schedulers.Schedulers;

/**
 * Base class for providing quote data
 *
 */
public abstract class DataProvider {
    protected QuoteData latestQuote;         // the latest traded price
    /**
     * Shared by every provider for background saves. A cached pool creates threads as needed and
     * reuses idle ones.
     */
    private static ExecutorService threadPool = Executors.newCachedThreadPool();

    protected CategoryInfo categoryInfo;

    /**
     * Maps buildDataKey strings to bar lists. Reads and merges synchronize on this map, but the
     * lists it hands out are the stored ones, not copies.
     */
    protected HashMap<String, List<QuoteData>> dataCache = new HashMap<>();
    protected HashSet<String> noMoreKeys = new HashSet<>();     // set of fq keys which has no more history data
    protected HashMap<LineType, CategoryInfo> categoryInfos = new HashMap<>();        // category information
    private HashMap<String, Subscription> subscriptions = new HashMap<>();          // loading subscriptions by load key
    private HashMap<String, Long> lastLoadTimes = new HashMap<>();       // last load time by load key
    private List<DataListener> dataListeners = new ArrayList<>();
    protected Stock.Statistics statistics;
    private List<QuotePriceListener> quotePriceListeners = new ArrayList<>();

    private List<GkpResponse.DataBean> dataBeans;
    /**
     * Keyed by getValueKey, not buildDataKey. Only markLoaded writes to it, and only the value
     * true.
     */
    private HashMap<String, Boolean> loadedFlags;

    public DataProvider(CategoryInfo categoryInfo) {
        new IndexAmbitionParameterType();
        loadedFlags = new HashMap<>();
        this.categoryInfo = categoryInfo;
    }

    /**
     * Sets the loaded flag after a HISTORY result, only for type 0 categories on day-or-longer
     * lines with BFQ or HFQ. It runs before the merge, so the cache still holds the earlier bars.
     * The flag is set when the result is empty, when nothing is cached, or when the result's first
     * bar has the same trade date as the cached first bar, for example a page starting at day 1
     * against a cache that also starts at day 1.
     */
    private void markLoaded(List<QuoteData> data, LineType lineType, FQType fqType) {
        if (categoryInfo.type != 0
                || !ChartDataBuilder.isDayOrLonger(lineType)) {
            return;
        }

        if (fqType != FQType.BFQ && fqType != FQType.HFQ) {
            return;
        }

        QuoteData realLast = null;
        if (data != null && !data.isEmpty()) {
            realLast = data.get(0);
        }

        QuoteData last = null;
        List<QuoteData> dataList = getDataList(lineType, fqType);
        if (dataList != null && !dataList.isEmpty()) {
            last = dataList.get(0);
        }

        if (realLast == null || last == null || realLast.tradeDate.equals(last.tradeDate)) {
            loadedFlags.put(getValueKey(lineType, fqType), true);
        }
    }

    /**
     * Merges a list read from storage as a NORMAL result under the dataCache lock. Unlike
     * processResult, it neither saves the list back nor touches the loaded flags.
     */
    private void handleResult(final QuoteDataList result, LineType lineType, FQType fqType) {
        if (result != null) {
            List<QuoteData> preClose = null;

            ChartDataBuilder.fillPreClose(result.data, preClose, QueryType.NORMAL);
            synchronized (dataCache) {
                mergeData(result, QueryType.NORMAL, lineType, fqType);
            }
        }
    }

    // drops the last weekly/monthly bar of a stock before future data is merged
    private void removeLastBar(List<QuoteData> quotes, LineType lineType) {
        if (categoryInfo.type != 0) {
            return;
        }

        if (lineType != LineType.k1w && lineType != LineType.k1M
                || quotes == null || quotes.isEmpty()) {
            return;
        }

        // Works on the cached list itself, not a copy, so the removal is visible to anyone already
        // holding that list.
        quotes.remove(quotes.size() - 1);
    }

    public boolean isLoaded(LineType lineType, FQType fqType) {
        // An unset key reads as false, so a line and fq pair counts as loaded only after
        // markLoaded has set it.
        return loadedFlags.get(getValueKey(lineType, fqType)) == null ? false : loadedFlags.get(getValueKey(lineType, fqType));
    }

    public final void load(LineType lineType, QueryType queryType, FQType fqType) {
        loadData(lineType, queryType, fqType, false);
    }

    public final void loadData(final LineType lineType, final QueryType queryType,
                               final FQType fqType, final boolean force) {
        // canLoading throttles repeated calls and, for HISTORY and FUTURE, also requires a list to
        // be cached already.
        if (!canLoading(lineType, queryType, fqType)) {
            return;
        }

        // Stops any earlier subscription under the same key. One can still be running here only if
        // it has outlasted the ten-second throttle window.
        cancelLoad(queryType, lineType, fqType);

        long now = System.currentTimeMillis();
        final String key = buildKey(queryType, lineType, fqType);
        // canLoading compares against the start time recorded here. onNext, onError and cancelLoad
        // reset it to 0, so a finished load no longer blocks the next one.
        lastLoadTimes.put(key, now);
        // Wrapping the call in just(null).flatMap defers createLoadObservable until subscription.
        // Storage reads and the subclass request then run on the io scheduler, and results arrive
        // on the computation scheduler.
        Subscription subscription = rx.Observable.just(null)
                .flatMap(new rx.functions.Func1<Object, rx.Observable<List<QuoteData>>>() {
                    @Override
                    public rx.Observable<List<QuoteData>> call(Object data) {
                        return createLoadObservable(queryType, lineType, fqType, force);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(new Subscriber<List<QuoteData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            e.printStackTrace();

                            lastLoadTimes.put(key, 0l);

                            notifyLoadError(lineType, queryType, fqType);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }

                    @Override
                    public void onNext(List<QuoteData> quotes) {
                        lastLoadTimes.put(key, 0l);

                        notifyDataLoaded(quotes, lineType, queryType, fqType);
                    }
                });

        // Replaces any previous subscription for the key. Entries are never removed from the map;
        // cancelLoad only unsubscribes them.
        subscriptions.put(key, subscription);
    }

    // whether there is no more history data for the given type
    public boolean isNoMore(LineType lineType, FQType fqType) {
        return noMoreKeys.contains(buildDataKey(lineType, fqType));
    }

    protected void notifyLoadError(LineType lineType, QueryType queryType, FQType fqType) {
        if (dataListeners != null && dataListeners.size() > 0) {
            for (int i = 0; i < dataListeners.size(); i++) {
                DataListener dataListener = dataListeners.get(i);
                if (dataListener != null) {
                    dataListener.onLoadError(categoryInfo.id, lineType, queryType, fqType);
                }
            }
        }
    }

    protected void notifyQuotePriceChanged(QuoteData quoteData) {
        if (quotePriceListeners != null && quotePriceListeners.size() > 0) {
            for (int i = 0; i < quotePriceListeners.size(); i++) {
                quotePriceListeners.get(i).onQuotePriceChanged(quoteData);
            }
        }
    }

    /**
     * Delivers loaded bars to each non-null listener. For k1d with HFQ, listeners hear only FUTURE
     * results whose newest bar carries quotePrice, which updateQuotePrice sets; NORMAL and HISTORY
     * results for that pair are not passed on.
     */
    protected void notifyDataLoaded(List<QuoteData> data, LineType lineType, QueryType queryType, FQType fqType) {
        if (dataListeners != null && dataListeners.size() > 0) {
            for (int i = 0; i < dataListeners.size(); i++) {
                DataListener dataListener = dataListeners.get(i);
                if (dataListener != null) {
                    if (lineType == LineType.k1d && fqType == FQType.HFQ) {
                        if (queryType == QueryType.FUTURE) {
                            if (data.size() > 0 && data.get(data.size() - 1).quotePrice)
                                dataListener.onDataLoaded(data, categoryInfo.id, lineType, queryType, fqType);
                        }
                    } else {
                        dataListener.onDataLoaded(data, categoryInfo.id, lineType, queryType, fqType);
                    }
                    // Requests the following bars once per listener after a NORMAL result. The
                    // first call records the FUTURE key's start time, so repeat calls made while
                    // that load is in flight are turned away by canLoading.
                    if (queryType == QueryType.NORMAL && data != null) {
                        load(lineType, QueryType.FUTURE, fqType);
                    }
                }
            }
        }
    }

    public void removeDataListener(DataListener dataListener) {
        this.dataListeners.remove(dataListener);
    }

    public void removeQuotePriceListener(QuotePriceListener quotePriceListener) {
        this.quotePriceListeners.remove(quotePriceListener);
    }

    /**
     * 设置下监听器的调用顺序始终保持是列表的最后
     *
     * @param dataListener
     */
    public void addDataListener(DataListener dataListener) {
        // A listener never appears twice, because an existing entry is removed before it is added
        // again.
        if (!dataListeners.contains(dataListener)) {
            dataListeners.add(dataListener);
        } else {
            dataListeners.remove(dataListener);
            dataListeners.add(dataListener);
        }
    }

    public void addQuotePriceListener(QuotePriceListener quotePriceListener) {
        if (!quotePriceListeners.contains(quotePriceListener)) {
            quotePriceListeners.add(quotePriceListener);
        } else {
            quotePriceListeners.remove(quotePriceListener);
            quotePriceListeners.add(quotePriceListener);
        }
    }

    public void cancelLoad(QueryType queryType, LineType lineType, FQType fqType) {
        String key = buildKey(queryType, lineType, fqType);
        // Resets the key's start time even though the subscription stays in the map, so a reload
        // can start at once.
        if (subscriptions.get(key) != null) {
            subscriptions.get(key).unsubscribe();
            lastLoadTimes.put(key, 0l);
        }
    }

    public void updateQuotePrice(QuoteData quoteData) {
        // Flags the bar as a live price. notifyDataLoaded checks this flag to let k1d HFQ FUTURE
        // results through.
        quoteData.quotePrice = true;
        latestQuote = quoteData;
        notifyQuotePriceChanged(quoteData);
    }

    public void setStatistics(Stock.Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * NORMAL results are stored as a whole list with their info. HISTORY and FUTURE store only the
     * fetched bars together with the query type, and any other query type saves nothing.
     */
    protected void saveInBackground(final QuoteDataList quoteDataList, final QueryType queryType, final LineType lineType, final FQType fqType) {
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                switch (queryType) {
                    case NORMAL:
                        ChartDataManager.getInstance().saveQuoteDataList(quoteDataList, categoryInfo.id, lineType, fqType);
                        break;

                    case HISTORY:
                        ChartDataManager.getInstance().saveQuotes(quoteDataList.data, categoryInfo.id, lineType, fqType, queryType);
                        break;

                    case FUTURE:
                        ChartDataManager.getInstance().saveQuotes(quoteDataList.data, categoryInfo.id, lineType, fqType, queryType);
                        break;
                }
            }
        });
    }

    /**
     * Skips results without data. The loaded flag is checked before merging, because markLoaded
     * compares against the cache as it was before this result.
     */
    protected final void processResult(QuoteDataList result, QueryType queryType, LineType lineType, FQType fqType) {
        if (result == null || result.data == null) {
            return;
        }

        if (queryType == QueryType.HISTORY) {
            markLoaded(result.data, lineType, fqType);
        }

        // Taken before the merge because HISTORY and FUTURE merges add cached bars to result.data,
        // and the background save should work from the result as fetched.
        QuoteDataList copy = result.copy();
        synchronized (dataCache) {
            mergeData(result, queryType, lineType, fqType);
        }
        saveInBackground(copy, queryType, lineType, fqType);
    }

    /**
     * Callers hold the dataCache lock, as processResult and handleResult do. Average lines replace
     * the list; other lines combine new bars with the cached ones by query type.
     */
    protected void mergeData(QuoteDataList result, QueryType queryType, LineType lineType, FQType fqType) {
        List<QuoteData> data = result.data;
        String key = buildDataKey(lineType, fqType);

        switch (queryType) {
            case NORMAL:
                if (ChartDataBuilder.isAvgLine(lineType) || ChartDataBuilder.isExtendedAvgLine(lineType)) {
                    // average lines always replace the cached list
                    dataCache.put(buildDataKey(lineType, fqType), data);
                    categoryInfos.put(lineType, result.info);

                    break;
                }

                // A NORMAL result goes in front of the cached list. If its newest bar has the same
                // trade time as the cached oldest bar, the cached list is kept as it is and the
                // result is dropped; otherwise the two are joined, new bars first. For example,
                // cached days 10 to 20 with a result of days 5 to 10 keeps days 10 to 20, while a
                // result of days 5 to 9 gives days 5 to 20.
                List<QuoteData> existing = dataCache.get(key);
                if (existing == null || existing.size() == 0) {
                    dataCache.put(key, data);
                } else {
                    boolean replaceData = false;
                    if (data.size() > 0) {
                        long newFirstDate = data.get(data.size() - 1).tradeDate.getMillis();
                        long oldLastDate = existing.get(0).tradeDate.getMillis();
                        replaceData = (newFirstDate == oldLastDate);
                    }

                    if (replaceData) {
                        dataCache.put(key, existing);
                    } else {
                        List<QuoteData> temp = new ArrayList<>();
                        temp.addAll(data);
                        temp.addAll(existing);

                        dataCache.put(key, temp);
                    }
                }

                categoryInfos.put(lineType, result.info);
                // Only NORMAL results mark the key as having no more history; HISTORY results
                // never set the mark.
                if (result.noMore) {
                    noMoreKeys.add(key);
                }
                break;

            case HISTORY:
                // The result holds older bars. Cached bars dated up to the result's newest bar are
                // skipped, the rest are appended after it, and the first kept bar's preClose is
                // set to the result's last close. For example, cached days 5 to 10 and a result of
                // days 1 to 6 give firstRepeated 2, so day 7 gets day 6's close and the list
                // becomes days 1 to 10. If every cached bar is covered, the result is stored
                // alone.
                if (!data.isEmpty()) {
                    List<QuoteData> oldData = dataCache.get(key);
                    if (oldData != null && oldData.size() > 0) {
                        int firstRepeated = 0;
                        QuoteData lastNewData = data.get(data.size() - 1);
                        for (int i = 0; i < oldData.size(); i++) {
                            QuoteData oldQuote = oldData.get(i);
                            if (oldQuote.tradeDate.isAfter(lastNewData.tradeDate)) {
                                break;
                            }

                            firstRepeated++;
                        }

                        if (firstRepeated < oldData.size()) {
                            oldData.get(firstRepeated).preClose = lastNewData.close;
                            data.addAll(oldData.subList(firstRepeated, oldData.size()));
                        }
                    }

                    dataCache.put(key, data);
                }
                break;

            case FUTURE:
                // The result holds newer bars. Cached bars dated at or after its first bar are cut
                // from the end, and the result is appended. For example, cached days 1 to 10 and a
                // result of days 9 to 12 give lastRepeated 8, so days 1 to 8 are kept ahead of
                // days 9 to 12. With nothing cached, the result is stored alone, and an empty
                // result changes nothing.
                if (!data.isEmpty()) {
                    List<QuoteData> oldData = dataCache.get(key);
                    removeLastBar(oldData, lineType);

                    if (oldData != null) {
                        int lastRepeated = oldData.size();
                        QuoteData firstQuote = data.get(0);
                        for (int i = oldData.size() - 1; i >= 0; i--) {
                            QuoteData oldQuote = oldData.get(i);
                            if (oldQuote.tradeDate.isBefore(firstQuote.tradeDate)) {
                                break;
                            }

                            lastRepeated--;
                        }

                        data.addAll(0, oldData.subList(0, lastRepeated));
                    }

                    dataCache.put(key, data);
                }
                break;
        }
    }

    protected abstract String buildKey(QueryType queryType, LineType lineType, FQType fqType);

    /**
     * Allows a load when no start time is recorded for the key, when completion, error or cancel
     * has reset it to 0, or when more than ten seconds have passed. Math.abs treats a recorded
     * time later than now like an earlier one.
     */
    protected boolean canLoading(LineType lineType, QueryType queryType, FQType fqType) {
        long now = System.currentTimeMillis();
        String key = buildKey(queryType, lineType, fqType);
        Long lastLoadTime = lastLoadTimes.get(key);

        // 时间判断
        boolean can = true;
        if (lastLoadTime != null) {
            long interval = Math.abs(now - lastLoadTime);
            if (interval <= 10 * 1000) {
                can = false;
            }
        }

        // 前后是否有数据
        if (queryType == QueryType.HISTORY || queryType == QueryType.FUTURE) {
            // HISTORY and FUTURE extend an existing list, so they are refused until a list exists
            // for the line and fq type; an empty list is enough.
            can = can && getDataList(lineType, fqType) != null;
        }
        Log.i("DataProvider", "---canLoading: " + can + ", loadDatakey: " + key);

        return can;
    }

    /**
     * Listeners are told after the list is dropped. The no-more mark is then cleared, so
     * shouldUseCache no longer sends the next unforced NORMAL load to ensureData.
     */
    public void clearData(LineType lineType, FQType fqType) {
        String key = buildDataKey(lineType, fqType);
        synchronized (dataCache) {
            dataCache.remove(key);
        }

        if (dataListeners != null && dataListeners.size() > 0) {
            for (int i = 0; i < dataListeners.size(); i++) {
                dataListeners.get(i).onDataCleared(lineType, fqType);
            }
        }
        noMoreKeys.remove(key);
    }

    /**
     * Fills an empty cache from ChartDataManager storage and emits whatever list is then cached,
     * which can be null. For type 0 day-or-longer lines, BFQ, QFQ and HFQ are all read whatever
     * fqType was asked for, so a later switch of fq type finds data already in memory.
     */
    protected rx.Observable<List<QuoteData>> ensureData(LineType lineType, FQType fqType, Stock stock) {
        if (getDataList(lineType, fqType) == null || getDataList(lineType, fqType).isEmpty()) {
            if (categoryInfo.type == 0 && ChartDataBuilder.isDayOrLonger(lineType)) {
                QuoteDataList rh = ChartDataManager.getInstance().loadQuoteDataList(categoryInfo.id, lineType, FQType.BFQ, stock);
                handleResult(rh, lineType, FQType.BFQ);

                QuoteDataList qfq = ChartDataManager.getInstance().loadQuoteDataList(categoryInfo.id, lineType, FQType.QFQ, stock);
                handleResult(qfq, lineType, FQType.QFQ);

                QuoteDataList hfq = ChartDataManager.getInstance().loadQuoteDataList(categoryInfo.id, lineType, FQType.HFQ, stock);
                handleResult(hfq, lineType, FQType.HFQ);
            } else {
                QuoteDataList quoteDataList = ChartDataManager.getInstance().loadQuoteDataList(categoryInfo.id, lineType, fqType, stock);
                handleResult(quoteDataList, lineType, fqType);
            }
        }

        return rx.Observable.just(getDataList(lineType, fqType));
    }

    /**
     * Returns a copy, either of the info stored by the last NORMAL merge for this line or of the
     * base info with lineType set, so callers can change it freely. Non-zero last price and
     * preClose from the base info override the stored values.
     */
    public CategoryInfo getCategoryInfo(LineType lineType) {
        CategoryInfo info = categoryInfos.get(lineType);
        if (info == null) {
            info = categoryInfo.copy();
            info.lineType = lineType;
        } else {
            info = info.copy();
        }
        if (categoryInfo.getLastPrice() != 0.0f) {
            info.setLastPrice(categoryInfo.getLastPrice());
        }
        if (categoryInfo.getPreClose() != 0.0f) {
            info.setPreClose(categoryInfo.getPreClose());
        }
        return info;
    }

    /**
     * Puts the fq type first, the reverse of buildKey's order, and has no query type, so NORMAL,
     * HISTORY and FUTURE for one pair share one list.
     */
    final protected String buildDataKey(LineType lineType, FQType fqType) {
        StringBuilder sb = new StringBuilder();
        sb.append(fqType).append("_").append(lineType);
        return sb.toString();
    }


    public List<DataListener> getDataListeners() {
        return this.dataListeners;
    }

    final public int getDataCount(LineType lineType, FQType fqType) {
        List<QuoteData> list = getDataList(lineType, fqType);
        return list == null ? 0 : list.size();
    }

    /**
     * Returns the oldest cached bar's time, or now when nothing is cached. Type 3 categories use
     * tradingDay instead of tradeDate.
     */
    final public DateTime getFirstDate(LineType lineType, FQType fqType) {
        QuoteData quote = getFirstQuote(lineType, fqType);
        if (quote == null) {
            return DateTime.now();
        }

        if (categoryInfo.type == 3) {
            return new DateTime(quote.tradingDay);
        }

        return quote.tradeDate;
    }

    final public QuoteData getFirstQuote(LineType lineType, FQType fqType) {
        List<QuoteData> data = getDataList(lineType, fqType);
        if (data != null && data.size() > 0) {
            return data.get(0);
        }

        return null;
    }

    public List<GkpResponse.DataBean> getDataBeans() {
        return dataBeans;
    }

    final public DateTime getLastDate(LineType lineType, FQType fqType) {
        QuoteData quote = getLastQuote(lineType, fqType);
        if (quote == null) {
            return DateTime.now();
        }

        return quote.tradeDate;
    }

    final public QuoteData getLastQuote(LineType lineType, FQType fqType) {
        List<QuoteData> data = getDataList(lineType, fqType);
        if (data != null && !data.isEmpty()) {
            return data.get(data.size() - 1);
        }

        return null;
    }

    /**
     * Returns the cached list itself, so any change the caller makes shows up in dataCache and
     * happens outside the lock.
     */
    public final List<QuoteData> getDataList(LineType lineType, FQType fqType) {
        String key = buildDataKey(lineType, fqType);
        synchronized (dataCache) {
            return dataCache.get(key);
        }
    }

    /**
     * Uses lineType.value rather than the enum itself, so these keys differ from buildDataKey's.
     */
    protected String getValueKey(LineType lineType, FQType fqType) {
        return lineType.value + "_" + fqType;
    }

    /**
     * A NORMAL load that shouldUseCache allows is answered through ensureData; every other load
     * asks the subclass. processResult merges and saves each fetched result before only its bar
     * list moves on. A null observable from the subclass becomes a single null item, which
     * notifyDataLoaded then receives.
     */
    protected final rx.Observable<List<QuoteData>> createLoadObservable(final QueryType queryType, final LineType lineType,
                                                                final FQType fqType, final boolean force) {
        if (queryType == QueryType.NORMAL && shouldUseCache(lineType, fqType, force)) {
            return ensureData(lineType, fqType, categoryInfo.getStock());
        } else {
            rx.Observable<QuoteDataList> obs = requestQuoteData(queryType, lineType, fqType);
            if (obs != null) {
                return obs.doOnNext(new rx.functions.Action1<QuoteDataList>() {
                    @Override
                    public void call(QuoteDataList result) {
                        processResult(result, queryType, lineType, fqType);
                    }
                }).map(new rx.functions.Func1<QuoteDataList, List<QuoteData>>() {
                    @Override
                    public List<QuoteData> call(QuoteDataList quoteDataList) {
                        return quoteDataList.data;
                    }
                });
            } else {
                return rx.Observable.just(null);
            }
        }
    }

    protected abstract rx.Observable<QuoteDataList> requestQuoteData(QueryType qt, LineType lt, FQType ft);

    /**
     * Falls back to now when there is no live quote. shouldUseCache compares cached dates against
     * this value.
     */
    protected DateTime getLatestDate() {
        if (categoryInfo.type == 3) {
            return latestQuote != null ? new DateTime(latestQuote.tradingDay) : DateTime.now();
        } else {
            return latestQuote != null ? latestQuote.tradeDate : DateTime.now();
        }
    }

    //得到收到最新数据的 时间
    public long getLatestTimeMillis(long tradeTime) {
        //如果有最新报价，返回报价的 tradingDay
        if (latestQuote != null) {
            // tradingDay is taken as seconds and turned into milliseconds.
            return latestQuote.tradingDay * 1000L;
        } else if (tradeTime != 0l) {
            //如果传入的 tradeTime 不为 0，返回 tradeTime
            return tradeTime;
        } else if (statistics != null) {
            //如果有 statistics，返回 statistics 的 tradingDay
            return statistics.tradingDay * 1000L;
        } else {
            //否则 返回当前时间，不可能为 null
            return DateTime.now().getMillis();
        }
    }

    /**
     * For the four average lines, the BFQ list is used whatever fqType is. The cache counts as
     * fresh when it is non-empty and one day after its first bar (avg, avgPre, avgPost), or after
     * its last bar moved to 23:00 (avg5d), is still later than the latest date. For example, a
     * first avg bar at day 3 09:30 stays usable until the latest quote passes day 4 09:30. For
     * other lines, forced loads use any cached data, and unforced ones use the cache only once the
     * key is marked as having no more history.
     */
    protected boolean shouldUseCache(LineType lineType, FQType fqType, boolean force) {
        // check if there's cache
        if (lineType == LineType.avg) {
            return getDataCount(lineType, FQType.BFQ) != 0 && getFirstDate(lineType, FQType.BFQ).plusDays(1).isAfter(getLatestDate());
        } else if (lineType == LineType.avgPre) {
            return getDataCount(lineType, FQType.BFQ) != 0 && getFirstDate(lineType, FQType.BFQ).plusDays(1).isAfter(getLatestDate());
        } else if (lineType == LineType.avgPost) {
            return getDataCount(lineType, FQType.BFQ) != 0 && getFirstDate(lineType, FQType.BFQ).plusDays(1).isAfter(getLatestDate());
        } else if (lineType == LineType.avg5d) {
            return getDataCount(lineType, FQType.BFQ) != 0 && getLastDate(lineType, FQType.BFQ).withHourOfDay(23).plusDays(1).isAfter(getLatestDate());
        } else if (force) {
            return getDataCount(lineType, fqType) > 0;
        } else {
            return noMoreKeys.contains(buildDataKey(lineType, fqType));
        }
    }
}

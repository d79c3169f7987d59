/*
 * Keeps, for each key built from stock id, line type and fqType, the last raw series and the
 * indicator lines computed from it, and decides how much to recompute when new data arrives.
 * update rebuilds every line with computeLines over the full range, unless the cached series
 * starts with the same item and lines already exist; in that case it hands off to save. save
 * recomputes only the tail and merges the result into the cached lines in place. Subclasses supply
 * computeLines for a half-open range and a name.
 */
package com.nortevio.stock.chart.indicator;

import android.util.Log;

import com.nortevio.stock.chart.cache.IndexConfig;
import com.nortevio.stock.chart.cache.IndexRepository;
import com.nortevio.stock.chart.model.FQType;
import com.nortevio.stock.chart.model.IndexLineData;
import com.nortevio.stock.chart.model.LineType;
import com.nortevio.stock.chart.model.QuoteData;

import java.util.HashMap;
import java.util.List;

public abstract class BaseIndex<T> implements IndexRepository<T> {

    /**
     * Raw series last stored for each cache key; a new list replaces it wholesale, and load reads
     * it back.
     */
    private HashMap<String, List<T>> dataByKey = new HashMap<>();
    /**
     * Computed lines per cache key; save mutates these lines in place, so computeLines must keep
     * the same line order between calls.
     */
    protected HashMap<String, List<IndexLineData>> linesByKey = new HashMap<>();
    protected IndexConfig config;

    public BaseIndex(IndexConfig config) {
        this.config = config;
    }

    private void removeCached(String stockId, LineType lineType, FQType fqType) {
        linesByKey.remove(cacheKey(stockId, lineType, fqType));
    }

    @Override
    public void save(String stockId, LineType lineType, List<T> datas, FQType fqType) {
        // save falls back to a full update when nothing is cached or the new series starts with a
        // different item. The two methods do not loop, because update only delegates here when
        // that condition is false.
        List<T> cacheDatas = load(stockId, lineType, fqType);
        if (cacheDatas == null || cacheDatas.size() == 0 ||
                (datas != null && datas.size() > 0 && !isSameLastItem(datas, cacheDatas))) {
            Log.d("IndexLine",
                    String.format("=====addOrUpdateLastedDatas of setDatas for categoryId: %s, lineType: %s, indexName: %s, FQType: %s", stockId, lineType.name, getName(), fqType));
            update(stockId, lineType, datas, fqType);
        } else {
            List<IndexLineData> cacheLines = loadIndexLines(stockId, lineType, fqType);
            if (cacheLines != null && !cacheLines.isEmpty()) {
                long startTime = System.currentTimeMillis();
                // 补空的quote和闭市的quote不计算INDEX
                int invalidQuoteDataCount = 0;
                // Walks the old cached series from its end, counting entries whose quotePrice flag
                // is set and stopping at the first unset one; items that are not QuoteData are
                // passed over without stopping the walk.
                for (int i = cacheDatas.size() - 1; i >= 0; --i) {
                    if (cacheDatas.get(i) instanceof QuoteData) {
                        if (!((QuoteData) cacheDatas.get(i)).quotePrice) {
                            break;
                        }
                        ++invalidQuoteDataCount;
                    }
                }
                // 缓存的数据(cacheLines.get(0).data.length)可能是补空的，此时计算Index所需的最小数据位置要修复为有效修改
                int from = Math.max(cacheLines.get(0).data.length - invalidQuoteDataCount, 0);
                int to = datas.size();
                // A new series no longer than the valid part leaves both caches untouched.
                if (from >= to) {
                    return;
                }
                String key = cacheKey(stockId, lineType, fqType);
                List<IndexLineData> newLines = computeLines(key, datas, from, to);
                // A null or empty result skips both the raw-series replacement and the merge.
                if (newLines != null && !newLines.isEmpty()) {
                    // 更新缓存的原始数据
                    dataByKey.put(key, datas);
                    // 更新缓存Index
                    for (int i = 0; i < newLines.size(); ++i) {
                        IndexLineData indexLine = newLines.get(i);
                        // Line i of the result is merged into cached line i at offset from, so
                        // computeLines must return no more lines than are cached, in the same
                        // order.
                        IndexLineData cacheLine = cacheLines.get(i);
                        cacheLine.updateOrAddData(indexLine.data, from);
                    }
                }
                Log.d("IndexLine",
                        "=====addOrUpdateLastedDatas use time: " + (System.currentTimeMillis() - startTime) + " for key: " + cacheKey(stockId, lineType, fqType) + ", indexName: " + getName() + ", from-to: " + from + "-" + to);
            } else {
                // Raw data is cached but no lines exist yet, so everything is recomputed; update
                // will not delegate back here because it sees no cached lines.
                update(stockId, lineType, datas, fqType);
            }
        }
    }

    /**
     * Compares the first elements of the two lists: by tradeDate when both are QuoteData,
     * otherwise by reference. Both lists must be non-empty, which the callers check first.
     */
    private boolean isSameLastItem(List<T> a, List<T> b) {
        if (b.get(0) instanceof QuoteData && a.get(0) instanceof QuoteData) {
            return ((QuoteData) b.get(0)).tradeDate.equals(((QuoteData) a.get(0)).tradeDate);
        } else {
            return b.get(0) == a.get(0);
        }
    }

    @Override
    public List<T> load(String stockId, LineType lineType, FQType fqType) {
        return dataByKey.get(cacheKey(stockId, lineType, fqType));
    }

    @Override
    public List<IndexLineData> loadIndexLines(String stockId, LineType lineType, FQType fqType) {
        return linesByKey.get(cacheKey(stockId, lineType, fqType));
    }

    @Override
    public void update(String stockId, LineType lineType, List<T> datas, FQType fqType) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        List<IndexLineData> cacheIndexLinesData = loadIndexLines(stockId, lineType, fqType);
        List<T> cacheDatas = load(stockId, lineType, fqType);
        boolean isSameLastItem =
                cacheDatas != null && !cacheDatas.isEmpty() &&
                        isSameLastItem(datas, cacheDatas);
        // For the avg line type, the incremental path also needs the first point of the first
        // cached line to be non-zero; otherwise everything is recomputed.
        if (lineType == LineType.avg) {
            isSameLastItem = isSameLastItem && cacheIndexLinesData != null && !cacheIndexLinesData.isEmpty()
                    && cacheIndexLinesData.get(0).data.length > 0 && cacheIndexLinesData.get(0).data[0] != 0;
        }
        if ((cacheIndexLinesData != null && !cacheIndexLinesData.isEmpty()) && isSameLastItem) {
            Log.d("IndexLine",
                    String.format("=====set data of addOrUpdateLastedDatas for categoryId: %s, lineType: %s, indexName: %s, FQType: %s", stockId, lineType.name, getName(), fqType));
            // save then takes its incremental branch, because the cached series is non-empty and
            // matches.
            save(stockId, lineType, datas, fqType);
        } else {
            long startTime = System.currentTimeMillis();
            String key = cacheKey(stockId, lineType, fqType);
            // Full recompute: the given list itself is stored, and lines are computed over [0,
            // size).
            dataByKey.put(key, datas);
            if (datas != null && !datas.isEmpty()) {
                linesByKey.put(key, computeLines(key, datas, 0, datas.size()));
                Log.d("IndexLine",
                        "=====set data use time: " + (System.currentTimeMillis() - startTime) + " for key: " + key + ", indexName: " + getName() + ", from-to: " + 0 + "-" + datas.size());
            } else {
                removeCached(stockId, lineType, fqType);
                Log.d("IndexLine", "=====set data for clear: key: " + key);
            }
        }
    }

    /***
     * 计算 [from, to) 区间的Index线
     */
    protected abstract List<IndexLineData> computeLines(String key, List<T> datas, int from, int to);

    public IndexConfig getConfig() {
        return config;
    }

    /**
     * The key is stockId, lineType.value and the fqType constant name joined by underscores.
     */
    private String cacheKey(String stockId, LineType lineType, FQType fqType) {
        return String.format("%s_%s_%s", stockId, lineType.value, fqType.name());
    }
}

/*
 * Hands out indicator repositories from a static cache keyed by category id and type, creating one
 * on the first request. Known type strings map to their indicator classes. Any other type, null
 * included, gets an EmptyIndex that reports the requested name and computes no lines. clearCache
 * drops every instance, so the next request creates new ones.
 */
package com.nortevio.stock.chart.cache;

import com.nortevio.stock.chart.indicator.AvgIndex;
import com.nortevio.stock.chart.indicator.BaseIndex;
import com.nortevio.stock.chart.indicator.CbxIndex;
import com.nortevio.stock.chart.indicator.KpIndex;
import com.nortevio.stock.chart.indicator.MaIndex;
import com.nortevio.stock.chart.indicator.MacdIndex;
import com.nortevio.stock.chart.indicator.TdxIndex;
import com.nortevio.stock.chart.indicator.VolumeIndex;
import com.nortevio.stock.chart.indicator.WilliamsRIndicator;
import com.nortevio.stock.chart.model.IndexLineData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One indicator instance per category id and indicator type, kept until clearCache.
 */
public class IndexFactory {

    /**
     * Keys join the two ids with an underscore: category 1 and type MA give 1_MA.
     */
    private static final HashMap<String, IndexRepository> indicators = new HashMap<>();

    /**
     * The method is synchronized so that two threads asking for the same key get one shared
     * instance.
     */
    public static synchronized IndexRepository getIndicator(String categoryId, String indexType) {
        String key = categoryId + "_" + indexType;
        IndexRepository indicator = indicators.get(key);
        if (indicator == null) {
            indicator = create(indexType);
            indicators.put(key, indicator);
        }
        return indicator;
    }

    public static synchronized void clearCache() {
        indicators.clear();
    }

    /**
     * Matching is exact and case-sensitive, so a lower-case ma falls through to EmptyIndex.
     */
    private static IndexRepository create(String indexType) {
        if (indexType != null) {
            switch (indexType) {
                case "AVG":
                    return new AvgIndex();
                case "MA":
                    return new MaIndex();
                case "MACD":
                    return new MacdIndex();
                case "KP":
                    return new KpIndex();
                case "VOLUME":
                    return new VolumeIndex();
                case "WR":
                    return new WilliamsRIndicator();
                case "CBX":
                    return new CbxIndex();
                case "TDX":
                    return new TdxIndex();
                default:
                    break;
            }
        }
        return new EmptyIndex(indexType);
    }

    /**
     * A type without an indicator ("EMPTY" and the like) keeps the data and computes no lines.
     */
    private static class EmptyIndex extends BaseIndex<Object> {
        private final String name;

        EmptyIndex(String name) {
            // The config has empty params, labels and colours, matching the empty line list below.
            super(new IndexConfig() {
                @Override
                public int[] getDefaultParams() {
                    return new int[0];
                }

                @Override
                public String[] getLabels() {
                    return new String[0];
                }

                @Override
                public int[] getColors() {
                    return new int[0];
                }
            });
            this.name = name;
        }

        @Override
        protected List<IndexLineData> computeLines(String key, List<Object> datas, int from, int to) {
            return new ArrayList<>();
        }

        @Override
        public String getName() {
            return name;
        }
    }
}

/*
 * Holds hot words, each paired with an integer heat, for a word cloud.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 舆情云图 (getMarketCloud)：热词及其热度。
 */
public class MarketCloud {
    public List<Cloud> clouds;

    public static class Cloud {
        public String word;
        public int hot;
    }
}

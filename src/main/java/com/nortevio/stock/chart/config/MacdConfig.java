/*
 * Labels and colours pair by index over three lines. The three params are periods rather than one
 * per line, and the getters return shared static arrays.
 */
package com.nortevio.stock.chart.config;

import com.nortevio.stock.chart.cache.IndexConfig;

/**
 * MACD 参数：[0] 快线 EMA 周期，[1] DEA 周期，[2] 慢线 EMA 周期
 */
public class MacdConfig implements IndexConfig {

    private static final int[] PARAMS = {12, 9, 26};
    private static final String[] LABELS = {"DIF", "DEA", "MACD"};
    private static final int[] COLORS = {0xFFFF8920, 0xFF0CADE5, 0xFFE870DB};

    @Override
    public int[] getDefaultParams() {
        return PARAMS;
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }

    @Override
    public int[] getColors() {
        return COLORS;
    }
}

/*
 * Intraday config with no parameters and two lines, price and average, each paired with a colour
 * by index.
 */
package com.nortevio.stock.chart.config;

import com.nortevio.stock.chart.cache.IndexConfig;

/**
 * 分时价格线和均价线
 */
public class AvgConfig implements IndexConfig {

    /**
     * Empty rather than null, so loops over the params run zero times.
     */
    private static final int[] PARAMS = {};
    private static final String[] LABELS = {"价格", "均价"};
    private static final int[] COLORS = {0xFF007AFF, 0xFFFF8920};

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

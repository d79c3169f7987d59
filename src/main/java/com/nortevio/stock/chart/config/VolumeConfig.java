/*
 * No parameters and a single VOL line with one colour; the getters return the same static arrays
 * each time.
 */
package com.nortevio.stock.chart.config;

import com.nortevio.stock.chart.cache.IndexConfig;

/**
 * 成交量
 */
public class VolumeConfig implements IndexConfig {

    private static final int[] PARAMS = {};
    private static final String[] LABELS = {"VOL"};
    private static final int[] COLORS = {0xFF007AFF};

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

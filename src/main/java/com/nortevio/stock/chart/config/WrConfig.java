/*
 * Two lines: PARAMS[i] is the period named by LABELS[i], so 10 pairs with WR10 and 6 with WR6,
 * each drawn in COLORS[i].
 */
package com.nortevio.stock.chart.config;

import com.nortevio.stock.chart.cache.IndexConfig;

/**
 * 威廉指标参数：10、6
 */
public class WrConfig implements IndexConfig {

    private static final int[] PARAMS = {10, 6};
    private static final String[] LABELS = {"WR10", "WR6"};
    private static final int[] COLORS = {0xFFFF8920, 0xFF0CADE5};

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

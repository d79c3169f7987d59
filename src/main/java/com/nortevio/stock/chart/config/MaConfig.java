/*
 * Four moving averages: PARAMS[i] is the period named in LABELS[i] and drawn in COLORS[i], so the
 * three arrays must stay the same length.
 */
package com.nortevio.stock.chart.config;

import com.nortevio.stock.chart.cache.IndexConfig;

/**
 * MA 参数：5、10、20、30 日均线
 */
public class MaConfig implements IndexConfig {

    private static final int[] PARAMS = {5, 10, 20, 30};
    private static final String[] LABELS = {"MA5", "MA10", "MA20", "MA30"};
    private static final int[] COLORS = {0xFFFF8920, 0xFF0CADE5, 0xFFE870DB, 0xFF0080FF};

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

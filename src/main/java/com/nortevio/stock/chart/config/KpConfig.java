/*
 * One parameter, 7, for the single DMA line and its colour; the getters return the same static
 * arrays on every call.
 */
package com.nortevio.stock.chart.config;

import com.nortevio.stock.chart.cache.IndexConfig;

/**
 * KP 自适应均线
 */
public class KpConfig implements IndexConfig {

    private static final int[] PARAMS = {7};
    private static final String[] LABELS = {"DMA"};
    private static final int[] COLORS = {0xFFFF8920};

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

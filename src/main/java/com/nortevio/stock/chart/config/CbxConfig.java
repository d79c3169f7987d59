/*
 * A single shared instance. Every getter returns a new empty array, so no parameters, labels or
 * colours come from here.
 */
package com.nortevio.stock.chart.config;

import com.nortevio.stock.chart.cache.IndexConfig;

/**
 * 由服务端算好的通道类指标（CBX、TDX）共用的配置，线名和颜色由指标自己给出
 */
public class CbxConfig implements IndexConfig {

    private static final CbxConfig INSTANCE = new CbxConfig();

    public static CbxConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The constructor is private, so getInstance is the only way to get this config.
     */
    private CbxConfig() {
    }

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
}

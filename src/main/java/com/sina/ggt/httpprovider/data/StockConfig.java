/*
 * Wraps the server's stock configuration as a list of ConfigStock entries.
 */
package com.sina.ggt.httpprovider.data;

import java.util.List;

/**
 * 股票配置 (getStocksConfig)。
 */
public class StockConfig {
    public List<ConfigStock> stockConfig;

    public static class ConfigStock {
    }
}
